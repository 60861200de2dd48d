/*
 * Passes every touch to a GestureDetector as well as to the grid's own handling, and on a long
 * press notifies each listener in longTapListeners.
 */
package com.syterel.views.Views.Containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * A grid that also reports long taps on its empty space (a long press on an item stays the item's
 * long click).
 */
public class LongTapGridView extends GridView {

    public interface OnLongTapListener {
        void onLongTap();
    }

    public final ArrayList<OnLongTapListener> longTapListeners = new ArrayList<>();

    public final GestureDetector detector;

    public LongTapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                // pointToPosition returns INVALID_POSITION for points between or below items, and
                // that is what limits the callback to empty space.
                if (pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
                    // Iterates over a copy, so a listener may add or remove listeners during the
                    // callback without a ConcurrentModificationException.
                    for (OnLongTapListener listener : new ArrayList<>(longTapListeners)) {
                        listener.onLongTap();
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only watches the event, so scrolling and item clicks still work as before.
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
