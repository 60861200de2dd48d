package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import eq.EqPreset;

/**
 * The app's own database: the user's saved playlists (user_playlists, their tracks in
 * user_playlist_tracks) and the user's equalizer presets (user_eq_presets).
 */
public class PlaylistDatabase extends SQLiteOpenHelper {
    public static final String NAME = "reelistic.db";
    public static final int VERSION = 1;

    public PlaylistDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT)");
        db.execSQL("CREATE TABLE user_playlist_tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _playlist_id INTEGER, _position INTEGER, _source_type INTEGER, _track_id INTEGER,"
                + " _file_path TEXT, _title TEXT, _album TEXT, _artist TEXT, _duration INTEGER)");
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
            preset.id = (int) db.insert("user_eq_presets", null, values);
        } finally {
            db.close();
        }
        return preset;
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
