package app.reel;

import geometry.Bounds;

public final class ReelConfig extends Bounds {
    public final int variant;

    public ReelConfig(int diameter, int centerDiameter) {
        this(1, 0, 0, diameter, centerDiameter);
    }

    /**
     * The variant is kept here, and the other four values go to Bounds in the order given.
     */
    public ReelConfig(int variant, int diameter, int centerDiameter, int left, int top) {
        super(diameter, centerDiameter, left, top);
        this.variant = variant;
    }
}
