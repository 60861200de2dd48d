/*
 * A drag starts only at touch-down, when dragging is enabled and the touch lands on a visible
 * R.id.image view inside a row; the row is then stored in dragFrom and ordinary list handling is
 * bypassed until the finger lifts or the gesture is cancelled.
 */
package com.syterel.views.Views.DragNDropListView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import adapter.TrackAdapter;
import reelistic.mod.R;
import widget.PlaylistItemListener;

/**
 * The play queue's list. While dragging is enabled, a row held by its cover image can be dropped
 * on another row, which the adapter's dragDropListener then moves. A long press below the rows
 * asks itemListeners to toggle selection mode.
 */
public class DragNDropListView extends ListView {
    public final PlaylistItemListener itemListeners = new PlaylistItemListener();
    public boolean draggingEnabled;
    public TrackAdapter dragNDropAdapter;
    /** The row being dragged, or INVALID_POSITION. */
    public int dragFrom = INVALID_POSITION;

    public final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            if (pointToPosition((int) e.getX(), (int) e.getY()) == INVALID_POSITION && itemListeners.listeners != null) {
                for (PlaylistItemListener.ItemClickListener listener : new ArrayList<>(itemListeners.listeners)) {
                    listener.onToggleSelection();
                }
            }
        }
    });

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDraggingEnabled(boolean enabled) {
        draggingEnabled = enabled;
    }

    public void setDragNDropAdapter(TrackAdapter adapter) {
        dragNDropAdapter = adapter;
        setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && draggingEnabled) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // pointToPosition gives an adapter position, and subtracting getFirstVisiblePosition
            // turns it into a child index: position 12 with 10 as the first visible row is child
            // 2.
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            View grip = row == null ? null : row.findViewById(R.id.image);
            Rect area = new Rect();
            if (grip != null && grip.getVisibility() == VISIBLE) {
                grip.getHitRect(area);
                // getHitRect is in the coordinates of the grip's parent;
                // offsetDescendantRectToMyCoords moves it into the list's coordinates, which are
                // the same as ev.getX and ev.getY, so the contains test compares like with like.
                offsetDescendantRectToMyCoords((View) grip.getParent(), area);
                if (area.contains((int) ev.getX(), (int) ev.getY())) {
                    dragFrom = position;
                    // Returning true intercepts the gesture, so its later events come to this
                    // list's onTouchEvent instead of to the row.
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            int from = dragFrom;
            // dragFrom is cleared before the callback, so the list leaves drag mode whether or not
            // a move follows.
            dragFrom = INVALID_POSITION;
            // A release outside any row, or on the row the drag started from, moves nothing.
            if (to != INVALID_POSITION && to != from && dragNDropAdapter != null && dragNDropAdapter.dragDropListener != null) {
                dragNDropAdapter.dragDropListener.onDrop(from, to);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragFrom = INVALID_POSITION;
        }
        // Consuming every event of a drag stops the list from scrolling while a row is held.
        return true;
    }
}
