/*
 * MediaPlayer subclass that saves the playback position. start schedules a PositionTicker timer,
 * seekTo saves the target position at once, and pause, stop, reset and release dispose the ticker,
 * so timed saves stop whenever playback is not running.
 */
package media.playback;

import android.media.MediaPlayer;

import prefs.AppPreferences;

import logging.ErrorLogger;

import java.lang.ref.WeakReference;
import java.util.Timer;

public final class TrackingMediaPlayer extends MediaPlayer {

    public final PositionTicker ticker = new PositionTicker();

    @Override
    public final void pause() {
        super.pause();
        ticker.dispose();
    }

    @Override
    public final void release() {
        super.release();
        ticker.dispose();
    }

    @Override
    public final void reset() {
        super.reset();
        ticker.dispose();
    }

    @Override
    public final void seekTo(int position) {
        super.seekTo(position);
        // The saved value is the requested target in milliseconds, not a position read back from
        // the player.
        AppPreferences.savePosition(position);
    }

    @Override
    public final void start() {
        super.start();
        PositionTicker ticker = this.ticker;
        // Save the playback position every 5 seconds while playing.
        try {
            ticker.player = new WeakReference<>(this);
            Timer timer = ticker.positionTimer;
            // An earlier timer is cancelled first, so at most one runs and repeated start calls do
            // not stack timers.
            if (timer != null) {
                timer.cancel();
                ticker.positionTimer = null;
            }
            (ticker.positionTimer = new Timer()).schedule(ticker.new PositionTask(), 5000L, 5000L);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void stop() {
        super.stop();
        ticker.dispose();
    }

}
