package scene;

import android.graphics.RectF;

import java.util.List;

import app.reel.ReelConfig;
import drawing.DrawItem;

/**
 * The deck scene as the layers read it, in layout units.
 */
public interface ReelLayout {
    /** The recorder parts: body, shadow, head cover, lamps and key states. */
    List<DrawItem> getItems();

    /** Variant 1 is the frame the whole deck is fitted into, 3 and 4 the reel centres. */
    List<ReelConfig> getSlots();

    /** Tape path segments as x1, y1, x2, y2; a 0,0 end meets the tape pack. */
    List<RectF> getLines();
}
