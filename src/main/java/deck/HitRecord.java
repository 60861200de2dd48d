package deck;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Placement of one of the recorder's built-in meters. Type 1 is a needle meter (center is the
 * needle pivot relative to rect, radius the needle length, sweep its sweep in degrees), type 2 an
 * upright meter and type 3 an LED bar. color is the needle colour.
 */
public final class HitRecord {
    public final int type;
    public final Rect rect;
    public final Point center;
    public final int radius;
    public final int sweep;
    public final int color;

    public HitRecord(int type, Rect rect, Point center, int radius, int sweep, int color) {
        this.type = type;
        this.rect = rect;
        this.center = center;
        this.radius = radius;
        this.sweep = sweep;
        this.color = color;
    }
}
