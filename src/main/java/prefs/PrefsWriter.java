/*
 * Stores one boolean under key; apply updates memory at once and writes to disk later.
 */
package prefs;

import android.content.SharedPreferences;

public final class PrefsWriter {
    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
