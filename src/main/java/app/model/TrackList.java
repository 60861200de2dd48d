package app.model;

import android.database.Cursor;

import common.Disposable;
import media.Track;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Disposing only empties the list; the Track objects themselves are left untouched.
 */
public final class TrackList extends ArrayList<Track> implements Disposable {
    @Override
    public final void dispose() {
        clear();
    }

    /**
     * Deep copy: every Track is cloned and renumbered by position, so the copy's indexes run
     * 0..size-1 even if the source had gaps, while the source tracks keep theirs.
     */
    public final TrackList copy() {
        TrackList trackList = new TrackList();
        Iterator<Track> it = iterator();
        int index = -1;
        while (it.hasNext()) {
            Track track = it.next();
            index++;
            Track clone = track.clone();
            clone.index = index;
            trackList.add(clone);
        }
        return trackList;
    }

    /**
     * Appends rows with index numbered from 0, regardless of what the list already holds. An
     * empty cursor or a missing _id column adds nothing; other missing columns leave that field as
     * the constructor set it.
     */
    public final void loadFromCursor(Cursor cursor, int maxItems) {
        Track track;
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex("_id");
            if (idIndex >= 0) {
                int titleIndex = cursor.getColumnIndex("title");
                int albumIndex = cursor.getColumnIndex("album");
                int artistIndex = cursor.getColumnIndex("artist");
                int durationIndex = cursor.getColumnIndex("duration");
                int yearIndex = cursor.getColumnIndex("year");
                int trackIndex = cursor.getColumnIndex("track");
                int position = 0;
                do {
                    track = new Track(1);
                    int nextPosition = position + 1;
                    track.index = position;
                    track.id = cursor.getLong(idIndex);
                    if (titleIndex >= 0) {
                        track.title = cursor.getString(titleIndex);
                    }
                    if (albumIndex >= 0) {
                        track.album = cursor.getString(albumIndex);
                    }
                    if (artistIndex >= 0) {
                        track.artist = cursor.getString(artistIndex);
                    }
                    if (durationIndex >= 0) {
                        track.duration = cursor.getInt(durationIndex);
                    }
                    if (yearIndex >= 0) {
                        track.year = cursor.getInt(yearIndex);
                    }
                    if (trackIndex >= 0) {
                        track.trackNumber = cursor.getInt(trackIndex);
                    }
                    add(track);
                    // The limit is checked after add, so maxItems 0 or less still adds the first
                    // row; maxItems 3 adds rows 0, 1 and 2 and returns without moving on.
                    if (nextPosition < maxItems) {
                        position = nextPosition;
                    } else {
                        return;
                    }
                } while (cursor.moveToNext());
            }
        }
    }
}
