package app.library.ui;

import android.app.Activity;

/**
 * Column counts of the tile grids.
 */
public final class GridColumns {
    /**
     * Columns for a tile grid across the screen width: reel tiles (kind 5) are at least 110dp
     * wide, library tiles (other kinds) 150dp; never fewer than 2.
     */
    public static int count(Activity activity, int kind) {
        int widthDp = activity.getResources().getConfiguration().screenWidthDp;
        return Math.max(2, widthDp / (kind == 5 ? 110 : 150));
    }
}
