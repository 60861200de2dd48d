package app.storage;

import android.content.Context;

import app.model.TrackList;

/**
 * Ordering of tracks on their way into the play queue.
 */
public final class PlaylistStore {

    /**
     * Called with the library tracks just before they are queued. They keep the library's order
     * (album tracks by number, the rest by title); the queue is sorted only when the user picks a
     * sorting type for it.
     */
    public static void save(Context context, TrackList tracks) {
    }
}
