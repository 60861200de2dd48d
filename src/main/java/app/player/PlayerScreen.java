package app.player;

import app.ui.playlist.PlayerInterface;
import app.model2.NabAdapterItem;
import app.model2.ValueSnapshot;
import app.model2.EnvelopeState;

/**
 * Player interface with setters for recorder details, the reel and reel information.
 */
public interface PlayerScreen extends PlayerInterface {

	void setRecorderInfo(ValueSnapshot rec);

	void showReel(NabAdapterItem nabAdapterItem);


    void setReelInfo(EnvelopeState reelInfo);



}
