package app.model;

import common.Disposable;
import app.common.ListEntry;
import app.library.entries.AlbumEntry;
import app.library.entries.ArtistEntry;
import app.library.items.Genre;
import media.Track;

import java.util.ArrayList;
import java.util.Iterator;

public final class QueueList extends ArrayList<ListEntry> implements Disposable {
    @Override
    public final void dispose() {
        clear();
    }

    /**
     * Each such helper filters by getType; the cast means every type-2 entry must be an
     * AlbumEntry, or this throws.
     */
    public final ArrayList getAlbums() {
        ArrayList albums = new ArrayList();
        for (ListEntry listEntry : this) {
            if (listEntry.getType() == 2) {
                albums.add((AlbumEntry) listEntry);
            }
        }
        return albums;
    }

    /**
     * Every type-1 entry must be an ArtistEntry.
     */
    public final ArrayList getArtists() {
        ArrayList artists = new ArrayList();
        for (ListEntry listEntry : this) {
            if (listEntry.getType() == 1) {
                artists.add((ArtistEntry) listEntry);
            }
        }
        return artists;
    }

    /**
     * Every type-5 entry must be a Genre.
     */
    public final ArrayList getGenres() {
        ArrayList genres = new ArrayList();
        for (ListEntry listEntry : this) {
            if (listEntry.getType() == 5) {
                genres.add((Genre) listEntry);
            }
        }
        return genres;
    }

    /**
     * Unlike TrackList.copy, this shares the queue's Track objects and rewrites their index in
     * place, numbering type-3 entries 0, 1, 2 in queue order.
     */
    public final TrackList getTracks() {
        TrackList trackList = new TrackList();
        Iterator<ListEntry> it = iterator();
        int index = -1;
        while (it.hasNext()) {
            ListEntry listEntry = it.next();
            if (listEntry.getType() == 3) {
                Track track = (Track) listEntry;
                index++;
                track.index = index;
                trackList.add(track);
            }
        }
        return trackList;
    }
}
