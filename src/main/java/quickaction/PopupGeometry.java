package quickaction;

import android.graphics.Point;
import android.graphics.Rect;

import popup.ArrowSide;

/**
 * Quick-action popup geometry.
 */
public final class PopupGeometry {
    /**
     * Arrow side from where the anchor sits on the display: an anchor in the upper half gets the
     * popup below it (arrow on the top edge), otherwise above it; left, centre or right by the
     * third of the display width the anchor's centre falls in.
     */
    public static ArrowSide arrowSide(Rect anchorRect, Point displaySize, int anchorMode, int itemCount) {
        boolean below = anchorRect.centerY() <= displaySize.y / 2;
        int third = anchorRect.centerX() * 3 / Math.max(1, displaySize.x);
        int column = Math.max(0, Math.min(2, third));
        return ArrowSide.values()[(below ? 0 : 3) + column];
    }

    /**
     * Window top-left that puts the arrow tip on the anchor. The popup is popupSize plus the arrow
     * on its arrow side; corner arrows sit half an arrow from the corner.
     */
    public static Point windowPosition(ArrowSide side, Rect anchorRect, Point popupSize, Point arrowSize) {
        int offset = (int) (arrowSize.y * 0.5) + arrowSize.x / 2;
        int along = side.ordinal() % 3;
        int x, y;
        if (side.ordinal() < 6) {
            x = along == 0 ? anchorRect.centerX() - offset
                    : along == 1 ? anchorRect.centerX() - popupSize.x / 2
                    : anchorRect.centerX() - popupSize.x + offset;
            y = side.ordinal() < 3 ? anchorRect.bottom : anchorRect.top - popupSize.y - arrowSize.y;
        } else {
            y = along == 0 ? anchorRect.centerY() - offset
                    : along == 1 ? anchorRect.centerY() - popupSize.y / 2
                    : anchorRect.centerY() - popupSize.y + offset;
            x = side.ordinal() < 9 ? anchorRect.right : anchorRect.left - popupSize.x - arrowSize.x;
        }
        return new Point(Math.max(0, x), Math.max(0, y));
    }
}
