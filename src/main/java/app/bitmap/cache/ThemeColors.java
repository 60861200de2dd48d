/*
 * Reads ten color attributes from the given theme in one styled-attribute lookup and stores four
 * of them in static fields that other code reads once loadThemeColors has run.
 */
package app.bitmap.cache;

import android.content.res.Resources;
import android.content.res.TypedArray;

import reelistic.mod.R;

public final class ThemeColors {
    /**
     * These fields stay 0 until loadThemeColors runs, and an attribute the theme lacks also gives
     * 0, the default passed to getColor.
     */
    public static int colorForeground;
    public static int colorSelectedTrack;
    public static int textColorPrimary;
    public static int textColorSecondary;

    public static void loadThemeColors(Resources.Theme theme) {
        TypedArray a = theme.obtainStyledAttributes(
                        new int[]
                        {
                            R.attr.attrColorForeground, R.attr.attrColorBackground, android.R.attr.textColorPrimary,
                            android.R.attr.textColorSecondary, R.attr.attrTabColorOff, R.attr.attrTabColorOn,
                            R.attr.attrColorSelectedTrack, R.attr.attrTabColorSplitter, R.attr.attrSeekBarColorFrom,
                            R.attr.attrSeekBarColorTo
                        });
        // Each index passed to getColor is a position in the attribute array above, so reordering
        // that array means renumbering these reads.
        colorForeground = a.getColor(0, 0);
        int colorBackground = a.getColor(1, 0);
        textColorPrimary = a.getColor(2, 0);
        textColorSecondary = a.getColor(3, 0);
        int colorTabsOff = a.getColor(4, 0);
        int colorTabsOn = a.getColor(5, 0);
        colorSelectedTrack = a.getColor(6, 0);
        int tabSplitter = a.getColor(7, 0);
        int rewindFrom = a.getColor(8, 0);
        int rewindTo = a.getColor(9, 0);
        // recycle hands the TypedArray back to the framework, so it must come after the last read.
        a.recycle();
    }
}
