package app.swipedismiss;

import android.view.View;

import accessibility.ViewCommand;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

import views.ViewHelper;

/**
 * Swipe-dismisses a view without a gesture: slides it out by its own width and makes it
 * transparent.
 */
public final class SwipeDismissAnimator implements ViewCommand {
    public final SwipeDismissBehavior behavior;

    public SwipeDismissAnimator(final SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final boolean performDismiss(final View view) {
        final SwipeDismissBehavior behavior = this.behavior;
        boolean b = false;

        if (!behavior.canSwipeDismissView(view)) return false;

        final WeakHashMap<View, String> viewNames = ViewHelper.viewNames;
        int n;

        // 1 for right-to-left layouts
        if (ViewHelper.layoutAccess.getLayoutDirection(view) == 1) n = 1;
        else n = 0;

        // decide whether the view leaves towards the left
        final int d = behavior.swipeDirection;
        // Leave left (n = 1) when direction 0 meets a right-to-left layout or direction 1 a
        // left-to-right one; every other pairing, including other direction values, leaves right.
        if ((d != 0 || n == 0) && (d != 1 || n != 0)) n = 0;
        else n = 1;

        int width = view.getWidth();

        if (n != 0) {
            width = -width;
        }
        // Shift by the full width, e.g. -300 for a 300-pixel view leaving left, then hide it.
        ViewHelper.offsetLeftAndRight(view, width);
        view.setAlpha(0.0f);
        b = true;
        return b;
    }

}
