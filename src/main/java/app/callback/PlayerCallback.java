package app.callback;

/**
 * Hooks of the position bar around a user seek: onPlayerShown when a seek gesture starts,
 * onPlaybackReady when it ends, and pausePlayback when a fast wind runs into either end of the
 * track.
 */
public interface PlayerCallback {
    void pausePlayback();

    void onPlayerShown();

    void onPlaybackReady();
}
