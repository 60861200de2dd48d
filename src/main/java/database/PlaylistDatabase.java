/*
 * Wraps one SQLite file through SQLiteOpenHelper: onCreate builds three tables, and each public
 * method opens the database, does its work and closes it in a finally block, so no connection is
 * held between calls. Playlist and queue writes go through insertTracks inside a transaction,
 * storing each track's fields flat with its list index as _position, and findPlaylist rebuilds
 * Track objects in _position order. Playlists and their tracks are linked only by _playlist_id, so
 * deletePlaylist removes both itself.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.TrackList;
import eq.EqPreset;
import media.Track;
import models.Playlist;

/**
 * The app's own database: the user's saved playlists (user_playlists, their tracks in
 * user_playlist_tracks), the play queue (see QUEUE_ID) and the user's equalizer presets
 * (user_eq_presets).
 */
public class PlaylistDatabase extends SQLiteOpenHelper {
    public static final String NAME = "reelistic.db";
    /**
     * The helper calls onCreate for a new file and onUpgrade only when this number exceeds the
     * stored version.
     */
    public static final int VERSION = 1;
    /**
     * The play queue is kept as the tracks of this _playlist_id, which no user_playlists row has
     * (their ids start at 1), so it is never listed among the saved playlists.
     */
    public static final int QUEUE_ID = 0;

    public PlaylistDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids start at 1 and are not reused after deletes, which keeps QUEUE_ID free
        // of any playlist.
        db.execSQL("CREATE TABLE user_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT)");
        // No foreign key: _playlist_id is QUEUE_ID or a user_playlists _id, and _position orders
        // the tracks within it.
        db.execSQL("CREATE TABLE user_playlist_tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _playlist_id INTEGER, _position INTEGER, _source_type INTEGER, _track_id INTEGER,"
                + " _file_path TEXT, _title TEXT, _album TEXT, _artist TEXT, _duration INTEGER)");
        // _band_values holds EqPreset.bandValues as is; _use_bb and _bb_enable store the booleans
        // as 0 or 1.
        db.execSQL("CREATE TABLE user_eq_presets (_id INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT,"
                + " _band_count INTEGER, _band_values TEXT, _use_bb INTEGER, _bb_enable INTEGER, _bb_value INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores a user preset and returns it with its new _id.
     */
    public EqPreset insertPreset(EqPreset preset) {
        ContentValues values = new ContentValues();
        values.put("_name", preset.name);
        values.put("_band_count", preset.bandCount);
        values.put("_band_values", preset.bandValues);
        values.put("_use_bb", preset.useBassBoost ? 1 : 0);
        values.put("_bb_enable", preset.bassBoostEnabled ? 1 : 0);
        values.put("_bb_value", preset.bassBoostValue);
        SQLiteDatabase db = getWritableDatabase();
        try {
            // insert returns -1 instead of throwing when the row is not stored, and that value
            // becomes the preset's id.
            preset.id = (int) db.insert("user_eq_presets", null, values);
        } finally {
            db.close();
        }
        return preset;
    }

    /**
     * Stores the tracks in their order under a new playlist and returns its _id.
     */
    public int insertPlaylist(TrackList tracks, String name) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back the playlist row and its tracks together.
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("_name", name);
            int id = (int) db.insertOrThrow("user_playlists", null, values);
            insertTracks(db, id, tracks);
            db.setTransactionSuccessful();
            // The finally block still runs after this return, committing and closing before the
            // caller gets the id.
            return id;
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Replaces the saved play queue (the tracks under QUEUE_ID) with the given tracks.
     */
    public void saveQueue(TrackList tracks) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            // Delete and insert share one transaction, so a failed insert leaves the previous
            // queue in place.
            db.delete("user_playlist_tracks", "_playlist_id = ?", new String[] { String.valueOf(QUEUE_ID) });
            insertTracks(db, QUEUE_ID, tracks);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * The caller owns the transaction; insertOrThrow makes any failed row throw so the caller's
     * transaction is not marked successful. An empty list inserts nothing.
     */
    static void insertTracks(SQLiteDatabase db, int playlistId, TrackList tracks) {
        for (int i = 0; i < tracks.size(); i++) {
            Track track = tracks.get(i);
            ContentValues values = new ContentValues();
            values.put("_playlist_id", playlistId);
            values.put("_position", i);
            values.put("_source_type", track.sourceType);
            values.put("_track_id", track.id);
            values.put("_file_path", track.filePath);
            values.put("_title", track.title);
            values.put("_album", track.album);
            values.put("_artist", track.artist);
            values.put("_duration", track.duration);
            db.insertOrThrow("user_playlist_tracks", null, values);
        }
    }

    /**
     * The saved playlists, oldest first.
     */
    public ArrayList<Playlist> getPlaylists() {
        ArrayList<Playlist> playlists = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Try-with-resources closes the cursor before the finally block closes the database.
        try (Cursor cursor = db.query("user_playlists", null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                playlists.add(new Playlist(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("_name"))));
            }
        } finally {
            db.close();
        }
        return playlists;
    }

    /**
     * The tracks of a saved playlist in their saved order.
     */
    public TrackList findPlaylist(int id) {
        TrackList tracks = new TrackList();
        SQLiteDatabase db = getReadableDatabase();
        // An id with no rows gives an empty list; QUEUE_ID returns the saved queue.
        try (Cursor cursor = db.query("user_playlist_tracks", null, "_playlist_id = ?",
                new String[] { String.valueOf(id) }, null, null, "_position")) {
            while (cursor.moveToNext()) {
                Track track = new Track(cursor.getInt(cursor.getColumnIndexOrThrow("_source_type")));
                track.id = cursor.getLong(cursor.getColumnIndexOrThrow("_track_id"));
                track.filePath = cursor.getString(cursor.getColumnIndexOrThrow("_file_path"));
                track.title = cursor.getString(cursor.getColumnIndexOrThrow("_title"));
                track.album = cursor.getString(cursor.getColumnIndexOrThrow("_album"));
                track.artist = cursor.getString(cursor.getColumnIndexOrThrow("_artist"));
                track.duration = cursor.getLong(cursor.getColumnIndexOrThrow("_duration"));
                // index is the slot in the returned list, so it counts from 0 even if stored
                // positions have gaps.
                track.index = tracks.size();
                tracks.add(track);
            }
        } finally {
            db.close();
        }
        return tracks;
    }

    public void deletePlaylist(int id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            String[] args = { String.valueOf(id) };
            // Tracks and playlist row are matched by the same id; an id with no rows deletes
            // nothing.
            db.delete("user_playlist_tracks", "_playlist_id = ?", args);
            db.delete("user_playlists", "_id = ?", args);
        } finally {
            db.close();
        }
    }

    public void deleteEqPreset(int id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete("user_eq_presets", "_id = ?", new String[] { String.valueOf(id) });
        } finally {
            db.close();
        }
    }
}
