/*
 * Reports a track that fails to play with a short toast, then resets the shared player, adopts the
 * requested state and skips to the next track; a failure in either step does not stop the other.
 */
package app.playback;

import android.widget.Toast;

import media.Track;

import reelistic.mod.R;

import logging.ErrorLogger;
import app.playback2.PlaybackState2;

public abstract class ErrorHandlingService extends PlaybackService2 {
    @Override
    public final void onPlaybackFailed(Track track, PlaybackState2 requestedState) {
        if (track != null) {
            try {
                // The toast names a track whose sourceType is 1 by toString and any other track by
                // its file path.
                String message = String.format(getApplicationContext().getString(R.string.unable_to_play_media_file),
                        (track.sourceType == 1)? track.toString() : track.filePath);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) { }
        }

        try {
            mediaPlayer.reset();
            state = requestedState;
            skipToNext();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
