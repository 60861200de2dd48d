package lookup;

import java.util.List;

import app.reel.ReelConfig;
import drawing.DrawItem;
import geometry.Bounds;

/**
 * Finds a scene entry by id: a ReelConfig by its variant, a DrawItem by its key code.
 */
public final class LayoutLookup {
    /**
     * Returns the first match, or null when there is none or the list is null.
     */
    public static Bounds find(List list, int id) {
        if (list != null) {
            for (Object entry : list) {
                if ((entry instanceof ReelConfig && ((ReelConfig) entry).variant == id)
                        || (entry instanceof DrawItem && ((DrawItem) entry).keyCode == id)) {
                    return (Bounds) entry;
                }
            }
        }
        return null;
    }
}
