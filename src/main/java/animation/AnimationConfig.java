package animation;

import app.util.PlayerMath;

import app.meter.ScrollSpeed;

/**
 * What the reel motion depends on: the reel size (1 = 5", 2 = 7", 3 = 10.5") and the tape speed.
 */
public final class AnimationConfig {
    public final int stage;
    public final ScrollSpeed speed;
    /** Tape speed in mm per second. */
    public final float tapeSpeed;
    /** Empty (hub) and full tape pack diameters in layout units (0.1 mm). */
    public final int hubSize;
    public final int fullSize;

    public AnimationConfig(int stage, ScrollSpeed speed) {
        this.stage = stage;
        this.speed = speed;
        // 15, 7.5, 3.75 and 1.875 inches per second; Auto has been resolved by the caller and
        // falls back to 7.5.
        float ips = speed == ScrollSpeed.Speed_15_ins ? 15f : speed == ScrollSpeed.Speed_3_75_ins ? 3.75f
                : speed == ScrollSpeed.Speed_1_875_ins ? 1.875f : 7.5f;
        tapeSpeed = ips * 25.4f;
        hubSize = stage == 3 ? 1115 : stage == 2 ? 610 : 500;
        fullSize = PlayerMath.fullPackSize(stage);
    }
}
