package com.google.android.gms.internal.ads;

import popup.ArrowSide;

/**
 * Window animation of a quick-action popup.
 */
public final class wk {
    /**
     * Popups with the arrow on the top or bottom edge drop in like a dialog; side arrows fade in.
     */
    public static int b(ArrowSide side) {
        return side.ordinal() < 6 ? android.R.style.Animation_Dialog : android.R.style.Animation_Toast;
    }
}
