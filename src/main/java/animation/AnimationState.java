package animation;

import android.graphics.PointF;

import app.playback.Direction;
import phase.GamePhase;

/**
 * Reel motion derived from the tape position: the share of tape on each reel and the angle each
 * reel has turned, so play, fast wind and rewind turn the reels at the rate the tape moves.
 */
public final class AnimationState {
    public final AnimationConfig config;
    /** Frames since the last reset; frame 0 only takes the position, it turns nothing. */
    public int frame;
    /** Share of the tape on the left (supply) reel: 1 at the start, 0 at the end. */
    public float fullScale = 1f;
    /** Left and right reel angles in degrees, 0 to 360. */
    public final PointF angles = new PointF();
    public long lastPosition;

    public AnimationState(AnimationConfig config) {
        this.config = config;
    }

    /**
     * Advances the reels by the tape moved since the last frame: each turns by the tape length over
     * its pack radius, so the smaller pack turns faster. A backward move turns them back. scaleMod
     * scales the turn while a scale step runs. Returns the angles (x left, y right).
     */
    public PointF computeOffset(GamePhase phase, Direction direction, long maxLen, long pos, float speed, float scaleMod) {
        fullScale = maxLen > 0 ? 1f - Math.max(0, Math.min(pos, maxLen)) / (float) maxLen : 1f;
        if (frame++ > 0 && pos != lastPosition) {
            // Tape moved in mm; pack diameters are in 0.1 mm, so radius in mm is size / 20.
            float tape = (pos - lastPosition) / 1000f * config.tapeSpeed * scaleMod;
            float span = config.fullSize - config.hubSize;
            float left = (config.hubSize + span * fullScale) / 20f;
            float right = (config.fullSize - span * fullScale) / 20f;
            angles.x = turn(angles.x, tape / left);
            angles.y = turn(angles.y, tape / right);
        }
        lastPosition = pos;
        return angles;
    }

    static float turn(float angle, float radians) {
        float a = (angle + (float) Math.toDegrees(radians)) % 360f;
        return a < 0 ? a + 360f : a;
    }
}
