package lines;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

import scene.ReelLayout;

/**
 * The tape path drawn between the packs. points holds the layout's segments mapped into bitmap
 * coordinates (four floats per segment); the ends the layout leaves at 0,0 are moved to where the
 * tape leaves or meets the current tape packs.
 */
public final class LineOverlay {
    public Paint paint;
    public float[] points;

    public static boolean canDraw(ReelLayout layout) {
        return layout != null && layout.getLines() != null && !layout.getLines().isEmpty();
    }

    /**
     * The tape leaves the left (supply) pack on its outer side and runs onto the outer side of the
     * right pack; both reels turn counterclockwise in play. Does nothing before the points exist.
     */
    public final void update(ReelLayout layout, int leftCx, int rightCx, int cy, Rect leftPackRect, Rect rightPackRect) {
        if (!canDraw(layout) || points == null) {
            return;
        }
        List<RectF> lines = layout.getLines();
        for (int i = 0; i < lines.size() && i * 4 + 3 < points.length; i++) {
            RectF line = lines.get(i);
            int p = i * 4;
            if (line.left == 0 && line.top == 0) {
                tangent(leftCx, cy, leftPackRect.width() / 2f, points[p + 2], points[p + 3], true, points, p);
            }
            if (line.right == 0 && line.bottom == 0) {
                tangent(rightCx, cy, rightPackRect.width() / 2f, points[p], points[p + 1], false, points, p + 2);
            }
        }
    }

    /**
     * Writes into out[at], out[at + 1] the point where a line through px, py touches the circle.
     * Of the two touching points it takes the one where the counterclockwise turning surface moves
     * towards the point (leaving) or away from it (arriving).
     */
    static void tangent(float cx, float cy, float r, float px, float py, boolean leaving, float[] out, int at) {
        float dx = px - cx, dy = py - cy;
        float d = (float) Math.hypot(dx, dy);
        if (d <= r || r <= 0) {
            out[at] = cx;
            out[at + 1] = cy;
            return;
        }
        double base = Math.atan2(dy, dx), spread = Math.acos(r / d);
        for (int side = -1; side <= 1; side += 2) {
            double a = base + side * spread;
            float tx = cx + (float) (r * Math.cos(a)), ty = cy + (float) (r * Math.sin(a));
            // Surface direction of a counterclockwise turn on screen (y grows downwards).
            float vx = (float) Math.sin(a), vy = (float) -Math.cos(a);
            float dot = (px - tx) * vx + (py - ty) * vy;
            if (leaving ? dot > 0 : dot < 0) {
                out[at] = tx;
                out[at + 1] = ty;
                return;
            }
        }
    }
}
