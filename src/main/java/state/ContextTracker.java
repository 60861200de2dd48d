package state;

import android.content.Context;

import app.analytics.PlaybackDispatcher;

import java.lang.ref.WeakReference;

/**
 * Tells the player service that the play queue changed.
 */
public final class ContextTracker {
    public WeakReference<Context> contextRef;

    public ContextTracker(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * With changed true the service gets PLAYLIST_LOADED, which releases the commands it queued
     * while no queue existed (a stopped service keeps it queued until the next command).
     */
    public void notifyChanged(boolean changed) {
        if (changed && contextRef != null) {
            PlaybackDispatcher.sendServiceAction("PLAYLIST_LOADED");
        }
    }

    public void release() {
        contextRef = null;
    }
}
