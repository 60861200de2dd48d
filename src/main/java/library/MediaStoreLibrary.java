/*
 * Every read funnels through query, which hands the arguments to the ContentResolver unchanged.
 * Song lists go through queryByMode for their selection, then load, which turns the cursor into a
 * TrackList and closes it. The single-track lookups take the first row of such a list. Albums,
 * artists, genres and folders read their own few columns row by row and close the cursor in a
 * finally block, so a null cursor gives an empty list rather than an error.
 */
package library;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashSet;

import app.library.entries.AlbumEntry;
import app.library.entries.ArtistEntry;
import app.library.items.Folder;
import app.library.items.Genre;
import app.library.modes.PageMode;
import app.library.service.LibraryService;
import app.model.TrackList;
import media.Track;

/**
 * The library service: reads the device's music from MediaStore through the ContentResolver.
 * Albums and artists are the distinct album_id and artist_id values of the songs, genres come from
 * the Genres table, folders are the distinct parent directories of the songs' files.
 */
public final class MediaStoreLibrary implements LibraryService {
    public static final Uri MEDIA = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Most song queries here prepend this selection, so non-music audio stays out; findTrackById,
     * findByFilePath and the genre list do not use it.
     */
    public static final String MUSIC = MediaStore.Audio.Media.IS_MUSIC + " != 0";
    /** The columns TrackList.loadFromCursor reads. */
    public static final String[] TRACK_COLUMNS = {"_id", "title", "album", "artist", "duration", "year", "track"};

    public final Context context;

    public MediaStoreLibrary(Context context) {
        this.context = context;
    }

    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        return context.getContentResolver().query(uri, columns, selection, args, order);
    }

    /**
     * Songs of the mode's album, artist or genre, or all songs.
     */
    public Cursor queryByMode(PageMode mode, long id, String[] columns, String order) {
        // One argument array serves both id selections. For album id 42 the query becomes
        // "is_music != 0 AND album_id = ?" with "42" bound to the placeholder.
        String[] args = {Long.toString(id)};
        if (mode == PageMode.ContentByAlbum) {
            return query(MEDIA, columns, MUSIC + " AND album_id = ?", args, order);
        } else if (mode == PageMode.ContentByArtist) {
            return query(MEDIA, columns, MUSIC + " AND artist_id = ?", args, order);
        } else if (mode == PageMode.ContentByGenre) {
            // The genre's id is part of the members Uri itself, so this query binds no selection
            // arguments.
            return query(MediaStore.Audio.Genres.Members.getContentUri("external", id), columns, MUSIC, null, order);
        }
        // Any other mode, FullContent included, lists all music and ignores the id.
        return query(MEDIA, columns, MUSIC, null, order);
    }

    public static TrackList load(Cursor cursor) {
        TrackList tracks = new TrackList();
        // A null cursor gives an empty list; the finally block closes the cursor even when loading
        // throws.
        if (cursor != null) {
            try {
                tracks.loadFromCursor(cursor, Integer.MAX_VALUE);
            } finally {
                cursor.close();
            }
        }
        return tracks;
    }

    @Override
    public Result<TrackList> getTracks(PageMode mode, long id) {
        // Album pages sort by track number, then title; artist pages by album, then track; all
        // other modes by title. NOCASE keeps "abba" and "ABBA" together.
        String order = mode == PageMode.ContentByAlbum ? "track, title COLLATE NOCASE"
                : mode == PageMode.ContentByArtist ? "album COLLATE NOCASE, track" : "title COLLATE NOCASE";
        return new Result<>(load(queryByMode(mode, id, TRACK_COLUMNS, order)));
    }

    @Override
    public Result<TrackList> getFolderTracks(String path) {
        // The first pattern matches files directly or deeper under the folder, the second drops
        // the deeper ones. For path "/music/rock", "/music/rock/a.mp3" is kept and
        // "/music/rock/live/b.mp3" is not.
        return new Result<>(load(query(MEDIA, TRACK_COLUMNS, MUSIC + " AND _data LIKE ? AND _data NOT LIKE ?",
                new String[]{path + "/%", path + "/%/%"}, "title COLLATE NOCASE")));
    }

    @Override
    public Result<ArrayList<AlbumEntry>> getAlbums(PageMode mode, long id) {
        ArrayList<AlbumEntry> albums = new ArrayList<>();
        HashSet<Long> seen = new HashSet<>();
        Cursor cursor = queryByMode(mode, id, new String[]{"album_id", "album", "artist"}, "album COLLATE NOCASE");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // HashSet.add is false for an id already seen, so each album appears once,
                    // with the title and artist of its first song in album-name order.
                    if (seen.add(cursor.getLong(0))) {
                        AlbumEntry album = new AlbumEntry();
                        album.id = cursor.getLong(0);
                        album.title = cursor.getString(1);
                        album.artist = cursor.getString(2);
                        albums.add(album);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return new Result<>(albums);
    }

    @Override
    public Result<ArrayList<ArtistEntry>> getArtists(PageMode mode, long id) {
        ArrayList<ArtistEntry> artists = new ArrayList<>();
        HashSet<Long> seen = new HashSet<>();
        Cursor cursor = queryByMode(mode, id, new String[]{"artist_id", "artist"}, "artist COLLATE NOCASE");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // As with albums, each artist id yields one entry, named from its first row.
                    if (seen.add(cursor.getLong(0))) {
                        ArtistEntry artist = new ArtistEntry();
                        artist.id = cursor.getLong(0);
                        artist.name = cursor.getString(1);
                        artists.add(artist);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return new Result<>(artists);
    }

    /**
     * All genres; the genre page lists only the whole library's, so the mode is not used.
     */
    @Override
    public Result<ArrayList<Genre>> queryGenres(PageMode mode, long id) {
        ArrayList<Genre> genres = new ArrayList<>();
        Cursor cursor = query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[]{"_id", "name"}, null, null, "name COLLATE NOCASE");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Genre genre = new Genre();
                    genre.id = cursor.getLong(0);
                    genre.name = cursor.getString(1);
                    genres.add(genre);
                }
            } finally {
                cursor.close();
            }
        }
        return new Result<>(genres);
    }

    @Override
    public ArrayList<Folder> getAllFolders() {
        ArrayList<Folder> folders = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        Cursor cursor = query(MEDIA, new String[]{"_data"}, MUSIC, null, "_data");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String file = cursor.getString(0);
                    // The folder is the text before the last slash, so "/sdcard/Music/a.mp3" gives
                    // "/sdcard/Music". A null path, a path without a slash, or one whose only
                    // slash is at index 0 adds nothing.
                    int slash = file == null ? -1 : file.lastIndexOf('/');
                    if (slash > 0 && seen.add(file.substring(0, slash))) {
                        folders.add(new Folder(file.substring(0, slash)));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return folders;
    }

    public static Track first(TrackList tracks) {
        // An empty list gives null rather than an exception from get(0).
        return tracks.isEmpty() ? null : tracks.get(0);
    }

    @Override
    public Track findTrackById(long id) {
        // Without the music filter this also finds audio rows that are not flagged as music.
        return first(load(query(MEDIA, TRACK_COLUMNS, "_id = ?", new String[]{Long.toString(id)}, null)));
    }

    @Override
    public Track findByFilePath(String path) {
        return path == null ? null : first(load(query(MEDIA, TRACK_COLUMNS, "_data = ?", new String[]{path}, null)));
    }

    @Override
    public Track findSimilar(Track track) {
        // All three tags are needed to match on; without one of them there is nothing to compare,
        // so the result is null.
        if (track.title == null || track.album == null || track.artist == null) {
            return null;
        }
        // Excluding the track's own id means only a different row with the same tags can match.
        return first(load(query(MEDIA, TRACK_COLUMNS, MUSIC + " AND title = ? AND album = ? AND artist = ? AND _id != ?",
                new String[]{track.title, track.album, track.artist, Long.toString(track.id)}, null)));
    }

    @Override
    public Track getLastTrack() {
        // This loads the whole library sorted by title and returns the last row, the title last in
        // case-insensitive order; the -1 id falls to queryByMode's all-songs branch.
        TrackList tracks = getTracks(PageMode.FullContent, -1L).list();
        return tracks.isEmpty() ? null : tracks.get(tracks.size() - 1);
    }

    @Override
    public void dispose() {
    }
}
