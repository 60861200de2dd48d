package util;

/**
 * Point-in-circle test.
 */
public final class HitTest {
    /**
     * True when x, y lies within radius of cx, cy, the edge included.
     */
    public static boolean contains(int cx, int cy, int radius, int x, int y) {
        long dx = x - cx;
        long dy = y - cy;
        return dx * dx + dy * dy <= (long) radius * radius;
    }
}
