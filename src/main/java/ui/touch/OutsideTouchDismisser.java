package ui.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.callback.Updatable;

import refs.WeakRefs;

import reel.render.ReelFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Utility class that checks whether a touch event falls outside a specific set of views.
 * Supports a primary listener and a list of other views to check against.
 */
public final class OutsideTouchDismisser {

    public int viewId;
    public Updatable listener;
    public boolean bound = false;

    public final ArrayList<Integer> viewIds = new ArrayList<>();
    public final ArrayList<WeakReference<View>> views = new ArrayList<>();

    /**
     * Checks if the given touch event occurred outside all tracked views.
     */
    public boolean isOutsideTouch(final MotionEvent event) {
        // The listener is updated on every check, even when no views are bound.
        if (listener != null) {
            listener.update();
        }

        // Starts true, so an empty list or one whose views were all collected counts as outside.
        // Once a view is hit the flag stays false and the remaining views are skipped.
        boolean outsideTouch = true;
        for (WeakReference<View> ref : views) {
            View view = (View) WeakRefs.fromWeak(ref);
            if (view != null && outsideTouch) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);

                // Add some padding to make it easier to tap "near" the view
                int p = ReelFactory.dpToPx(view.getContext(), 16);
                // Grows the visible rectangle by p on every side. For example, a 100x40 rectangle
                // with p = 32 becomes 164x104.
                outRect.set(outRect.left - p, outRect.top - p, outRect.right + p, outRect.bottom + p);

                // Raw float coordinates are truncated to int before the hit test.
                outsideTouch = !outRect.contains((int) event.getRawX(), (int) event.getRawY());
            }
        }
        return outsideTouch;
    }

    /**
     * Resolves view references from the provided container using stored IDs.
     */
    public void bindViews(final ViewGroup container) {
        // Binding happens only once, so later calls with another container are ignored. Ids not
        // found in the container are dropped.
        if (!bound) {
            // A view found under viewId must implement Updatable or this cast throws. A missing
            // view leaves the listener null.
            listener = (Updatable) container.findViewById(this.viewId);
            for(Integer id : viewIds) {
                View view = container.findViewById(id);
                if (view != null) {
                    this.views.add(new WeakReference<>(view));
                }
            }
            this.bound = true;
        }
    }
}
