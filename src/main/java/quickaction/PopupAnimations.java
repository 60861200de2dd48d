package quickaction;

import popup.ArrowSide;

/**
 * Window animation of a quick-action popup.
 */
public final class PopupAnimations {
    /**
     * Popups with the arrow on the top or bottom edge drop in like a dialog; side arrows fade in.
     */
    public static int styleFor(ArrowSide side) {
        return side.ordinal() < 6 ? android.R.style.Animation_Dialog : android.R.style.Animation_Toast;
    }
}
