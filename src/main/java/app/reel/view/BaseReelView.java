/*
 * Keeps a reel's playback position as a stored position plus a wall-clock start time, so the live
 * position is computed on demand from the current phase rather than updated every frame.
 * startPlayback and setCurrentTimePosition set the timing base, stopPlayback and freeze store the
 * reached position, and the setters call refresh so the subclass can react.
 */
package app.reel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.playback.Direction;
import phase.GamePhase;

public abstract class BaseReelView extends View implements ReelHost {

    public GamePhase reelState = GamePhase.Stop;
    public Direction rewindDirection;
    /**
     * Upper bound for getCurrentPosition; while it is 0 every position reads 0.
     */
    public long maxTimeLength = 0L;
    public long currentTimePosition = 0L;
    /**
     * Wall-clock time when timing last restarted, paired with baseTimePosition as the origin of
     * the live position.
     */
    public long startTimeMillis;
    public long baseTimePosition;
    public boolean frozen;
    public boolean enabled;


    public BaseReelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getMaxTimeLength() {
        return this.maxTimeLength;
    }

    public void setMaxTimeLength(long maxTimeLength) {
        this.maxTimeLength = maxTimeLength;
        this.refresh();
    }

    @Override
    public GamePhase getReelState() {
        return this.reelState;
    }

    public void setReelState(GamePhase reelState) {
        this.reelState = reelState;
        this.refresh();
    }

    public Direction getRewindDirection() {
        return this.rewindDirection;
    }

    public void setRewindDirection(Direction rewindDirection) {
        this.rewindDirection = rewindDirection;
        this.refresh();
    }

    /**
     * Any phase other than Stop, Play or Rewind, including null, yields 0. The result is clamped
     * to 0..maxTimeLength: rewinding backward from 2000 for 100 ms gives 2000 - 3000, which reads
     * 0.
     */
    public long getCurrentPosition() {
        long position = 0L;
        if (reelState == GamePhase.Stop) {
            position = currentTimePosition;
        } else if (reelState == GamePhase.Play) {
            long elapsed = System.currentTimeMillis() - startTimeMillis;
            position = baseTimePosition + elapsed;
        } else if (reelState == GamePhase.Rewind) {
            // rewinding runs at 30x speed in the chosen direction
            int direction = rewindDirection == Direction.Forward ? 1 : -1;
            long elapsed = 30L * (System.currentTimeMillis() - startTimeMillis);
            position = baseTimePosition + elapsed * direction;
        }
        return position < 0L ? 0L : position > maxTimeLength ? maxTimeLength : position;
    }

    public long getCurrentTimePosition() {
        return currentTimePosition;
    }

    public void setCurrentTimePosition(long position) {
        currentTimePosition = position;
        baseTimePosition = position;
        startTimeMillis = System.currentTimeMillis();
        refresh();
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    public void setIsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Timing restarts from the stored position; the phase is left as it is.
     */
    public void startPlayback(boolean animated) {
        startTimeMillis = System.currentTimeMillis();
        baseTimePosition = currentTimePosition;
    }

    public void stopPlayback(boolean animated) {
        // Stores the position reached at the rate of the current phase (30x while winding),
        // clamped. Base 5000 with 3000 ms played and max 6000 stores 6000.
        currentTimePosition = getCurrentPosition();
    }

    @Override
    public void freeze() {
        // Stores the reached position so unfreeze can resume from it.
        frozen = true;
        stopPlayback(false);
    }

    @Override
    public void unfreeze() {
        frozen = false;
        // Only Play restarts timing, so the position counts on from the one freeze stored.
        if (reelState == GamePhase.Play) {
            startPlayback(false);
        } else {
            refresh();
        }
    }
}
