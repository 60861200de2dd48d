package prefs;

import android.content.SharedPreferences;

/**
 * The "AutoSettings" file (shared with app.settings2.RecorderSettings): values the app keeps by
 * itself, such as the last track and the last page shown. preferences must be assigned first.
 */
public final class AppPreferences {
    public static SharedPreferences preferences;

    public static boolean trackOrderIdLoaded;
    public static int trackOrderId;
    public static boolean settingsPageLoaded;
    public static int settingsPage;
    public static boolean impressionPageLoaded;
    public static int impressionPage;

    /**
     * Queue position of the last track, -1 when none was stored.
     */
    public static void setTrackOrderId(int orderId) {
        trackOrderId = orderId;
        trackOrderIdLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("TrackOrderId", orderId);
        editor.apply();
    }

    /**
     * Media id of the last track, -1 when none was stored.
     */
    public static long getTrackId() {
        return preferences.getLong("TrackId", -1);
    }

    public static void setTrackId(long trackId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("TrackId", trackId);
        editor.apply();
    }

    /**
     * Playback position in the last track, in milliseconds.
     */
    public static int getTrackPosition() {
        return preferences.getInt("TrackPosition", 0);
    }

    public static void savePosition(int position) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("TrackPosition", position);
        editor.apply();
    }

    public static int getLaunchCount() {
        return preferences.getInt("LaunchCount", 0);
    }

    /**
     * Called once per start of the main screen.
     */
    public static void countLaunch() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("LaunchCount", getLaunchCount() + 1);
        editor.apply();
    }
}
