/*
 * A ContentProvider for the tests that keeps audio and genre rows in an in-memory SQLite database
 * and answers queries from it. onCreate has to run first, because it creates the static db that
 * fill and song write into; LibraryPagesTest registers the provider in setUp, before any test
 * fills it. query chooses the table from the URI path. A three-segment path whose third segment is
 * genres reads genres, and any other path reads audio. A five-segment path also adds a genre_id
 * filter taken from its fourth segment. Inserts, updates and deletes through the resolver return
 * null or 0 and change nothing.
 */
package library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.List;

/**
 * MediaStore for the tests: audio rows (with album, artist and genre ids) and genres in an
 * in-memory database, answering .../audio/media, .../audio/genres and .../audio/genres/#/members.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static so that the static fill and song helpers can reach the database the provider instance
     * created. Each onCreate replaces it, so rows from an earlier provider are gone.
     */
    static SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) opens a database with no backing file, so its rows exist only in memory.
        db = SQLiteDatabase.create(null);
        // is_music defaults to 1, so rows written by song count as music without naming that
        // column.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, album TEXT, artist TEXT, album_id INTEGER,"
                + " artist_id INTEGER, genre_id INTEGER, duration INTEGER, year INTEGER, track INTEGER, _data TEXT,"
                + " is_music INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
        return true;
    }

    /** Two albums of two artists in two genres and two folders. */
    static void fill() {
        song(1, "Alpha", "First Album", "Xavier", 10, 100, 1, 1, "/music/one/alpha.mp3");
        song(2, "Bravo", "First Album", "Xavier", 10, 100, 1, 2, "/music/one/bravo.mp3");
        song(3, "Charlie", "Second Album", "Yvonne", 20, 200, 2, 1, "/music/two/charlie.mp3");
        song(4, "Delta", "Second Album", "Yvonne", 20, 200, 2, 2, "/music/two/delta.mp3");
        db.execSQL("INSERT INTO genres VALUES (1, 'Rock'), (2, 'Jazz')");
    }

    /**
     * Inserts one audio row with a fixed duration of 200000 and year 1970. Bound arguments keep
     * quotes in titles or paths out of the SQL text. Reusing an id fails on the primary key.
     */
    static void song(long id, String title, String album, String artist, long albumId, long artistId, long genreId,
                     int track, String path) {
        db.execSQL("INSERT INTO audio (_id, title, album, artist, album_id, artist_id, genre_id, duration, year, track, _data)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, 200000, 1970, ?, ?)",
                new Object[]{id, title, album, artist, albumId, artistId, genreId, track, path});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<String> path = uri.getPathSegments();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(path.get(2).equals("genres") && path.size() == 3 ? "genres" : "audio");
        if (path.size() == 5) {
            // parseLong makes the appended text a number, and a non-numeric segment throws
            // NumberFormatException. Example: .../genres/2/members adds genre_id = 2, which is
            // ANDed with the caller's selection.
            builder.appendWhere("genre_id = " + Long.parseLong(path.get(3)));
        }
        return builder.query(db, projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
