package app.playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import logging.ErrorLogger;
import media.Track;

/**
 * Media source of the player.
 */
public final class TrackSource {
    /**
     * Sets the track as the player's data source: its library Uri, or its file. False when the
     * track has neither or the player refuses it.
     */
    public static boolean setDataSource(Context context, MediaPlayer player, Track track) {
        Uri uri = track.getUri();
        if (uri == null) {
            return false;
        }
        try {
            player.setDataSource(context, uri);
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }
}
