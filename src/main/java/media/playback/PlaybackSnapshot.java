/*
 * Mutable holder that groups a media session, player state, current track and position. Its fields
 * stay public, so they can be updated after construction.
 */
package media.playback;

import android.media.session.MediaSession;

import app.playback2.PlaybackState2;

import media.Track;

public final class PlaybackSnapshot {
    public long position;
    public PlaybackState2 playerState;
    public MediaSession mediaSession;
    public Track currentItem;

    public PlaybackSnapshot(MediaSession mediaSession, PlaybackState2 playerState, Track currentItem, long position) {
        this.mediaSession = mediaSession;
        this.playerState = playerState;
        this.currentItem = currentItem;
        this.position = position;
    }
}
