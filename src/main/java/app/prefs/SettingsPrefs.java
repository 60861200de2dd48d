package app.prefs;

import android.content.SharedPreferences;

/**
 * The "TroubleshootingSettings" file. Its one option, "LinkVUToInternalVolume" (default on from
 * API 31), is cached in linkVuToInternalVolume once linkVuToInternalVolumeLoaded is set.
 */
public final class SettingsPrefs {
    public static SharedPreferences preferences;
    public static boolean linkVuToInternalVolumeLoaded;
    public static boolean linkVuToInternalVolume;
}
