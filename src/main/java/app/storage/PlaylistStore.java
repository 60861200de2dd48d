package app.storage;

import android.content.Context;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

import app.model.TrackList;
import media.Track;
import sort.PlaylistSortingType;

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

    /**
     * Sorts the tracks in place by the sorting type the user picked; texts ignore case, missing
     * ones come first. The caller renumbers the queue afterwards.
     */
    public static void sort(Context context, final PlaylistSortingType sortType, TrackList tracks) {
        Collections.sort(tracks, new Comparator<Track>() {
            @Override
            public int compare(Track a, Track b) {
                switch (sortType) {
                    case Artist: return compareText(a.artist, b.artist);
                    case Album: return compareText(a.album, b.album);
                    case Duration: return Long.compare(a.duration, b.duration);
                    case FileName: return compareText(a.filePath == null ? null : new File(a.filePath).getName(),
                            b.filePath == null ? null : new File(b.filePath).getName());
                    default: return compareText(a.title, b.title);
                }
            }
        });
    }

    static int compareText(String a, String b) {
        return String.CASE_INSENSITIVE_ORDER.compare(a == null ? "" : a, b == null ? "" : b);
    }
}
