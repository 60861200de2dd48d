/*
 * Saves the playback position at intervals. TrackingMediaPlayer sets player and positionTimer when
 * playback starts, and each PositionTask run by that timer stores the current position in
 * AppPreferences. dispose cancels and clears the timer, which stops the saves, and it can be
 * called any number of times.
 */
package media.playback;

import refs.WeakRefs;

import android.media.MediaPlayer;

import common.Disposable;

import prefs.AppPreferences;

import logging.ErrorLogger;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public final class PositionTicker implements Disposable {

    public Timer positionTimer;
    /**
     * Held weakly, so the timer task does not keep the player alive. Once the player is collected,
     * each tick does nothing.
     */
    public WeakReference<MediaPlayer> player;

    @Override
    public final void dispose() {
        try {
            if (positionTimer != null) {
                positionTimer.cancel();
                positionTimer = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final class PositionTask extends TimerTask {
        @Override
        public final void run() {
            try {
                MediaPlayer activePlayer = WeakRefs.getWeak(player);
                // Positions are saved only while the player is playing. A paused player keeps the
                // last saved value.
                if (activePlayer != null && activePlayer.isPlaying()) {
                    int position = activePlayer.getCurrentPosition();
                    AppPreferences.savePosition(position);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
