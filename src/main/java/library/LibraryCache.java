package library;

import java.util.ArrayList;
import java.util.Locale;

import app.library.entries.AlbumEntry;
import app.library.entries.ArtistEntry;
import app.library.items.Folder;
import app.library.items.Genre;
import app.model.TrackList;
import media.Track;

/**
 * The whole library's lists as the FullContent pages last loaded them (null until then or after a
 * refresh), and the counts the refresh task took.
 */
public final class LibraryCache {
    public static TrackList tracks;
    public static ArrayList<AlbumEntry> albums;
    public static ArrayList<ArtistEntry> artists;
    public static ArrayList<Genre> genres;
    public static ArrayList<Folder> folders;

    public static int albumCount;
    public static int artistCount;
    public static int genreCount;
    public static int trackCount;

    /**
     * The first track of the list with this MediaStore id; null for a null list or no match.
     */
    public static Track findById(long id, TrackList list) {
        if (list != null) {
            for (Track track : list) {
                if (track.id == id) {
                    return track;
                }
            }
        }
        return null;
    }

    /**
     * A duration in milliseconds as minutes and seconds, e.g. 185000 gives "3:05".
     */
    public static String format(long durationMs) {
        long seconds = durationMs / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
