/*
 * Contract for a freezable player that exposes its playback controller and current track, can be
 * refreshed or invalidated, and takes an audio-route listener.
 */
package app.ui.playlist;

import app.callback.Freezable;
import app.playback2.PlaybackState2;

import media.Track;
import app.events.AudioRouteEvent;

public interface PlayerInterface extends Freezable {
    PlaybackState2 getController();

    Track getSongInfo();

    void refreshState();

    void invalidate();

    void setPlaybackListener(AudioRouteEvent listener);
}
