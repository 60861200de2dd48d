/*
 * Bounds rectangle tagged with a variant number that is fixed at construction.
 */
package app.reel;

import geometry.Bounds;

public final class ReelConfig extends Bounds {
    public final int variant;

    /**
     * The short form puts the rectangle at origin 0,0 with variant 1.
     */
    public ReelConfig(int width, int height) {
        this(1, 0, 0, width, height);
    }

    public ReelConfig(int variant, int left, int top, int width, int height) {
        super(left, top, width, height);
        this.variant = variant;
    }
}
