/*
 * Player screen contract that extends PlayerInterface with setters for recorder and reel info and
 * a method to show a reel item.
 */
package app.player;

import app.ui.playlist.PlayerInterface;
import app.model2.NabAdapterItem;
import app.model2.RecorderInfo;
import app.model2.ReelInfo;

public interface PlayerScreen extends PlayerInterface {

	void setRecorderInfo(RecorderInfo rec);

	void showReel(NabAdapterItem nabAdapterItem);


    void setReelInfo(ReelInfo reelInfo);



}
