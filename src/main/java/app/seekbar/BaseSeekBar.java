/*
 * A touch-driven bar that holds a track position kept within a duration and lets the user drag it.
 * A press sets dragging, which makes setPosition drop outside updates, and tells the registered
 * PositionCallbacks that a drag started. Moves only track the finger. The release asks the
 * ServicePlayerCommands from ComponentRegistry to seek, then reports the end. Subclasses supply
 * positionAt, which maps an x coordinate to a position.
 */
package app.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.analytics.ServicePlayerCommands;
import app.callback.PlayerCallback;
import app.core.ComponentRegistry;
import app.listeners.ListenerList;
import logging.ErrorLogger;

/**
 * A track position bar: position and duration in ms. Dragging moves the position, and the release
 * seeks the player there (SEEK_TO). Position updates from the service are ignored while dragging.
 */
public abstract class BaseSeekBar extends View {

    /**
     * Told when a drag starts (onPlayerShown) and ends (onPlaybackReady).
     */
    public interface PositionCallback extends PlayerCallback {
    }

    public final ListenerList<PositionCallback> positionListeners = new ListenerList<>();
    public long duration;
    public long position;
    public boolean dragging;

    public BaseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The track position under the x coordinate, clamped to 0..duration.
     */
    public abstract long positionAt(float x);

    public void setPositionChangeListener(PositionCallback listener) {
        positionListeners.add(listener);
    }

    public void setDuration(long duration) {
        // A negative duration becomes 0, which also turns off touch handling; the position is
        // pulled back inside it, e.g. position 90000 with duration 60000 becomes 60000.
        this.duration = Math.max(0, duration);
        position = Math.min(position, this.duration);
        invalidate();
    }

    public void setPosition(int position) {
        // Updates are dropped mid-drag so the bar stays under the finger.
        if (dragging) return;
        this.position = Math.max(0, Math.min(position, duration));
        invalidate();
    }

    public long getPosition() {
        return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event to other views; with no duration there is nothing to
        // seek in.
        if (!isEnabled() || duration <= 0) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Keeps the main pager from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                position = positionAt(event.getX());
                notifyDrag(true);
                break;
            case MotionEvent.ACTION_MOVE:
                position = positionAt(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                position = positionAt(event.getX());
                dragging = false;
                try {
                    ServicePlayerCommands commands = ComponentRegistry.getInstance(ServicePlayerCommands.class);
                    // seekTo takes an int, so the long position is narrowed here.
                    if (commands != null) commands.seekTo((int) position);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                notifyDrag(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the drag without seeking, and setPosition updates are taken again.
                dragging = false;
                notifyDrag(false);
                break;
        }
        // Redraws after every handled event, moves included, so the bar follows the finger.
        invalidate();
        return true;
    }

    public final void notifyDrag(boolean started) {
        ArrayList<PositionCallback> list = positionListeners.listeners;
        if (list == null) return;
        // Iterates over a copy, so a listener may change the list while being notified.
        for (PositionCallback listener : new ArrayList<>(list)) {
            if (started) listener.onPlayerShown(); else listener.onPlaybackReady();
        }
    }
}
