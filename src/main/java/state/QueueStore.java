package state;

import android.content.Context;

import app.analytics.PlaybackDispatcher;
import app.core.PlaylistManager;
import app.model.TrackList;
import database.PlaylistDatabase;
import logging.ErrorLogger;

import java.lang.ref.WeakReference;

/**
 * Keeps the play queue in the database so it outlives the process, and tells the player service
 * that the queue changed or was loaded.
 */
public final class QueueStore {
    public WeakReference<Context> contextRef;

    public QueueStore(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * With changed true the queue is saved and the service gets PLAYLIST_LOADED, which releases
     * the commands it queued while no queue existed (a stopped service keeps it queued until the
     * next command).
     */
    public void notifyChanged(boolean changed) {
        if (changed && contextRef != null) {
            try {
                Context context = contextRef.get();
                if (context != null) {
                    TrackList queue;
                    synchronized (PlaylistManager.lock) {
                        queue = PlaylistManager.playlist != null ? PlaylistManager.playlist.copy() : new TrackList();
                    }
                    new PlaylistDatabase(context).saveQueue(queue);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            PlaybackDispatcher.sendServiceAction("PLAYLIST_LOADED");
        }
    }

    /**
     * At start: the queue saved by an earlier process becomes the queue, and the service gets
     * PLAYLIST_LOADED. Nothing happens when none was saved.
     */
    public void loadQueue() {
        try {
            TrackList queue = new PlaylistDatabase(contextRef.get()).findPlaylist(PlaylistDatabase.QUEUE_ID);
            if (!queue.isEmpty()) {
                PlaylistManager.setPlaylist(queue, false);
                PlaybackDispatcher.sendServiceAction("PLAYLIST_LOADED");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void release() {
        contextRef = null;
    }
}
