package drawing;

import geometry.Bounds;

/**
 * One part of the deck scene in layout units (0.1 mm): where it sits, which drawable shows it and
 * its id (1 body, 2 head cover, 3 power lamp, 5-16 key states, 17-27 reel parts, 28 shadow).
 */
public class DrawItem extends Bounds {
    public final int keyCode;
    public final int drawableId;

    public DrawItem(int keyCode, int left, int top, int width, int height, int drawableId) {
        super(left, top, width, height);
        this.keyCode = keyCode;
        this.drawableId = drawableId;
    }
}
