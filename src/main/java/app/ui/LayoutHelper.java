/*
 * Picks the library page layout from settings and builds rectangles from position and size.
 */
package app.ui;

import android.graphics.Rect;

import app.settings.Settings;

import reelistic.mod.R;

public class LayoutHelper {
    public static final int[] excludeIds = {R.attr.excludeViewId, R.attr.excludeViewId2, R.attr.interceptViewId};

    public static int getLibraryLayout() {
        if (Settings.useStandardLibraryLayout()) {
            return R.layout.page_library;
        }
        return R.layout.page_library_l;
    }

    /**
     * Converts size to edges: makeRect(10, 20, 30, 40) gives left 10, top 20, right 40, bottom 60.
     */
    public static Rect makeRect(int x, int y, int w, int h) {
        return new Rect(x, y, x + w, y + h);
    }
}
