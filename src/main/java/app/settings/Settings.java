package app.settings;

import android.content.SharedPreferences;

import artwork.AlbumCoverStyle;
import eq.EqPreset;
import prefs.PrefsWriter;
import sort.PlaylistSortingType;
import theme.EnumValues;

/**
 * The "UserSettings" file (shared with VisualSettings). preferences must be assigned before any
 * getter or setter runs. Values that callers also read and write directly are cached in a static
 * field with a Loaded flag: the first read fills it, later reads return the field.
 */
public final class Settings {
    public static SharedPreferences preferences;

    public static boolean userPlaylistIdLoaded;
    public static int userPlaylistId;
    public static boolean sortingTypeLoaded;
    public static PlaylistSortingType sortingType;
    public static boolean impressionThemeLoaded;
    public static int impressionTheme;
    public static boolean sleepTimerFadingOutLoaded;
    public static boolean sleepTimerFadingOut;
    public static boolean sleepTimerWaitTillEndLoaded;
    public static boolean sleepTimerWaitTillEnd;
    public static boolean sleepTimerDecreasingLoaded;
    public static boolean sleepTimerDecreasing;
    public static boolean landscapeControlsAlignmentRead;
    public static int landscapeControlsAlignment;
    public static boolean landscapePlaylistAlignmentRead;
    public static int landscapePlaylistAlignment;
    public static boolean useNotificationsLoaded;
    public static boolean useNotifications;
    public static boolean autoPauseLoaded;
    public static boolean autoPause;
    public static boolean autoPlayLoaded;
    public static boolean autoPlay;
    public static boolean albumCoversLoaded;
    public static boolean albumCovers;
    public static boolean abcListingLoaded;
    public static boolean abcListing;
    public static boolean ignoreArticlesLoaded;
    public static boolean ignoreArticles;
    public static boolean keepScreenOnLoaded;
    public static boolean keepScreenOn;
    public static boolean highBackgroundQualityLoaded;
    public static boolean highBackgroundQuality;
    public static boolean expandStatusBarLoaded;
    public static boolean expandStatusBar;
    public static boolean showAlbumArtOnLockScreenLoaded;
    public static boolean showAlbumArtOnLockScreen;
    public static boolean volumeBoostLoaded;
    public static boolean volumeBoost;
    public static boolean useEqLoaded;
    public static boolean useEq;
    public static boolean bassBoostLevelCached;
    public static int bassBoostLevel;
    public static boolean notificationImageTypeLoaded;
    public static AlbumCoverStyle notificationImageType;

    /**
     * The keys resetDefaults removes: every option of the settings pages, the volume page and the
     * sleep timer. Theme, playlist and list-view choices stay.
     */
    public static final String[] RESET_KEYS = {
            "Shuffle", "Repeat", "Volume", "Muted", "VolumeBoost", "UseEQ", "BassBoost", "BassBoostLevel",
            "SoundEffects", "AutoPause", "AutoPlay", "UseNotifications", "NotificationControls",
            "PostNotifications", "NotificationStyle", "PlaybackAuto", "NotificationImageType",
            "AlbumCovers", "ABCListing", "IgnoreArticles", "KeepScreenOn", "HighBackgroundQuality",
            "ExpandStatusBar", "ShowAlbumArtOnLockScreen", "HideStatusBar", "HideNavigationBar",
            "HideNotchArea", "SleepTimer", "SleepTimerDecreasing", "SleepTimerFadingOut",
            "SleepTimerWaitTillEnd", "LandscapeControlsAlignment", "LandscapePlaylistAlignment"
    };

    public static void resetDefaults() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : RESET_KEYS) {
            editor.remove(key);
        }
        editor.apply();
        sleepTimerFadingOutLoaded = sleepTimerWaitTillEndLoaded = sleepTimerDecreasingLoaded = false;
        landscapeControlsAlignmentRead = landscapePlaylistAlignmentRead = false;
        useNotificationsLoaded = autoPauseLoaded = autoPlayLoaded = albumCoversLoaded = abcListingLoaded = false;
        ignoreArticlesLoaded = keepScreenOnLoaded = highBackgroundQualityLoaded = expandStatusBarLoaded = false;
        showAlbumArtOnLockScreenLoaded = volumeBoostLoaded = useEqLoaded = bassBoostLevelCached = notificationImageTypeLoaded = false;
    }

    /**
     * Reads the cached values ahead of their first use.
     */
    public static void load() {
        isUseNotifications();
        getAutoPauseEnabled();
        getAutoPlayEnabled();
        isAlbumCovers();
        isKeepScreenOn();
        isEqEnabled();
        getBassBoostLevel();
    }

    /**
     * A list's view mode, stored under its key + "TileMode".
     */
    public static int getViewMode(String key, int defaultValue) {
        return preferences.getInt(key + "TileMode", defaultValue);
    }

    public static void setViewMode(String key, int value) {
        writeInt(key + "TileMode", value);
    }

    /**
     * A list's selection mode, stored under its key + "SelectionMode", so it never meets the
     * int view mode of the same list.
     */
    public static void setSelectionMode(String key, boolean value) {
        PrefsWriter.putBoolean(preferences, key + "SelectionMode", value);
    }

    static void writeInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * False when the page-order setting swaps the queue and settings pages (and reverses the
     * settings tabs).
     */
    public static boolean isDefaultOrder() {
        return preferences.getBoolean("DefaultOrder", true);
    }

    /**
     * The library pages follow the page order: page_library in the default order, page_library_l
     * in the swapped one.
     */
    public static boolean useStandardLibraryLayout() {
        return isDefaultOrder();
    }

    public static boolean isShuffle() {
        return preferences.getBoolean("Shuffle", false);
    }

    public static void setShuffle(boolean shuffle) {
        PrefsWriter.putBoolean(preferences, "Shuffle", shuffle);
    }

    public static boolean isRepeat() {
        return preferences.getBoolean("Repeat", false);
    }

    public static void setRepeat(boolean repeat) {
        PrefsWriter.putBoolean(preferences, "Repeat", repeat);
    }

    /**
     * The raw slider value, 0..1.
     */
    public static float getVolume() {
        return preferences.getFloat("Volume", 1f);
    }

    public static void setVolume(float volume) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("Volume", volume);
        editor.apply();
    }

    public static boolean isMuted() {
        return preferences.getBoolean("Muted", false);
    }

    public static void setMuted(boolean muted) {
        PrefsWriter.putBoolean(preferences, "Muted", muted);
    }

    public static boolean isEqEnabled() {
        if (!useEqLoaded) {
            useEq = preferences.getBoolean("UseEQ", false);
            useEqLoaded = true;
        }
        return useEq;
    }

    public static boolean isBassBoostEnabled() {
        return preferences.getBoolean("BassBoost", false);
    }

    public static void setBassBoostEnabled(boolean enabled) {
        PrefsWriter.putBoolean(preferences, "BassBoost", enabled);
    }

    /**
     * Bass-boost strength, 0..1000.
     */
    public static int getBassBoostLevel() {
        if (!bassBoostLevelCached) {
            bassBoostLevel = preferences.getInt("BassBoostLevel", 0);
            bassBoostLevelCached = true;
        }
        return bassBoostLevel;
    }

    public static boolean isSoundEffectsEnabled() {
        return preferences.getBoolean("SoundEffects", true);
    }

    /**
     * Equalizer band level in millibels; defaultValue when the band was never set.
     */
    public static short getBandLevel(short band, short defaultValue) {
        return (short) preferences.getInt("EqBand" + band, defaultValue);
    }

    public static void setBandLevel(short band, short level) {
        writeInt("EqBand" + band, level);
    }

    /**
     * Type and id of the last EQ preset applied; type 0 when none was.
     */
    public static EqPreset getCurrentPreset() {
        EqPreset preset = new EqPreset(preferences.getInt("EqPresetType", 0));
        preset.id = preferences.getInt("EqPresetId", -1);
        return preset;
    }

    public static void setCurrentPreset(EqPreset preset) {
        writeInt("EqPresetType", preset.type);
        writeInt("EqPresetId", preset.id);
    }

    /**
     * Pause when a Bluetooth headset disconnects.
     */
    public static boolean getAutoPauseEnabled() {
        if (!autoPauseLoaded) {
            autoPause = preferences.getBoolean("AutoPause", true);
            autoPauseLoaded = true;
        }
        return autoPause;
    }

    /**
     * Play when a Bluetooth headset connects.
     */
    public static boolean getAutoPlayEnabled() {
        if (!autoPlayLoaded) {
            autoPlay = preferences.getBoolean("AutoPlay", false);
            autoPlayLoaded = true;
        }
        return autoPlay;
    }

    public static boolean isUseNotifications() {
        if (!useNotificationsLoaded) {
            useNotifications = preferences.getBoolean("UseNotifications", true);
            useNotificationsLoaded = true;
        }
        return useNotifications;
    }

    public static void setUseNotifications(boolean value) {
        useNotifications = value;
        useNotificationsLoaded = true;
        PrefsWriter.putBoolean(preferences, "UseNotifications", value);
    }

    public static boolean isNotificationControls() {
        return preferences.getBoolean("NotificationControls", true);
    }

    public static void setNotificationControls(boolean value) {
        PrefsWriter.putBoolean(preferences, "NotificationControls", value);
    }

    public static boolean isPostNotifications() {
        return preferences.getBoolean("PostNotifications", true);
    }

    public static boolean isNotificationStyle() {
        return preferences.getBoolean("NotificationStyle", false);
    }

    public static boolean isPlaybackAuto() {
        return preferences.getBoolean("PlaybackAuto", false);
    }

    /**
     * The notification and lock-screen image, stored by ordinal; album covers by default.
     */
    public static AlbumCoverStyle getAlbumCoverStyle() {
        if (!notificationImageTypeLoaded) {
            int index = preferences.getInt("NotificationImageType", AlbumCoverStyle.AlbumCovers.ordinal());
            AlbumCoverStyle[] styles = AlbumCoverStyle.values();
            notificationImageType = index >= 0 && index < styles.length ? styles[index] : AlbumCoverStyle.AlbumCovers;
            notificationImageTypeLoaded = true;
        }
        return notificationImageType;
    }

    public static boolean isAlbumCovers() {
        if (!albumCoversLoaded) {
            albumCovers = preferences.getBoolean("AlbumCovers", true);
            albumCoversLoaded = true;
        }
        return albumCovers;
    }

    /**
     * The alphabet index beside the library lists.
     */
    public static boolean isAbcListing() {
        if (!abcListingLoaded) {
            abcListing = preferences.getBoolean("ABCListing", true);
            abcListingLoaded = true;
        }
        return abcListing;
    }

    public static boolean isKeepScreenOn() {
        if (!keepScreenOnLoaded) {
            keepScreenOn = preferences.getBoolean("KeepScreenOn", false);
            keepScreenOnLoaded = true;
        }
        return keepScreenOn;
    }

    public static boolean isHighBackgroundQuality() {
        if (!highBackgroundQualityLoaded) {
            highBackgroundQuality = preferences.getBoolean("HighBackgroundQuality", false);
            highBackgroundQualityLoaded = true;
        }
        return highBackgroundQuality;
    }

    public static boolean isShowAlbumArtOnLockScreen() {
        if (!showAlbumArtOnLockScreenLoaded) {
            showAlbumArtOnLockScreen = preferences.getBoolean("ShowAlbumArtOnLockScreen", true);
            showAlbumArtOnLockScreenLoaded = true;
        }
        return showAlbumArtOnLockScreen;
    }

    /**
     * A transparent window takes the Theme styles, otherwise the SolidColorTheme ones.
     */
    public static boolean isTransparentWindow() {
        return preferences.getBoolean("TransparentWindow", false);
    }

    /**
     * -1 asks for the background to be chosen again.
     */
    public static void setCurrentBackground(int background) {
        writeInt("CurrentBackground", background);
    }

    public static boolean isHideStatusBar() {
        return preferences.getBoolean("HideStatusBar", false);
    }

    public static void setHideStatusBar(boolean hide) {
        PrefsWriter.putBoolean(preferences, "HideStatusBar", hide);
    }

    /**
     * Sticky immersive mode: navigation and status bar hidden.
     */
    public static boolean isHideNavigationBar() {
        return preferences.getBoolean("HideNavigationBar", false);
    }

    public static void setHideNavigationBar(boolean hide) {
        PrefsWriter.putBoolean(preferences, "HideNavigationBar", hide);
    }

    /**
     * Draw into the display cutout (API 28+).
     */
    public static boolean isHideNotchArea() {
        return preferences.getBoolean("HideNotchArea", false);
    }

    public static void setHideNotchArea(boolean hide) {
        PrefsWriter.putBoolean(preferences, "HideNotchArea", hide);
    }

    /**
     * Popups offset themselves below the status bar while it is shown.
     */
    public static boolean isStatusBarShown() {
        return !isHideStatusBar();
    }

    /**
     * The play queue's sorting type, stored as its ordinal under "PlaylistSortingType"; a stored
     * value out of range becomes the first type.
     */
    public static PlaylistSortingType getSortingType() {
        if (!sortingTypeLoaded) {
            int ordinal = preferences.getInt("PlaylistSortingType", 0);
            sortingType = PlaylistSortingType.values()[ordinal >= 0 && ordinal < PlaylistSortingType.values().length ? ordinal : 0];
            sortingTypeLoaded = true;
        }
        return sortingType;
    }

    /**
     * Stored as an ordinal of EnumValues.values(2); a stored value out of range becomes the
     * first option.
     */
    public static int getLandscapePlaylistAlignment() {
        if (!landscapePlaylistAlignmentRead) {
            int ordinal = preferences.getInt("LandscapePlaylistAlignment", 0);
            if (ordinal < 0 || ordinal >= EnumValues.values(2).length) {
                ordinal = 0;
            }
            landscapePlaylistAlignment = EnumValues.values(2)[ordinal];
            landscapePlaylistAlignmentRead = true;
        }
        return landscapePlaylistAlignment;
    }

    public static void setImpressionTheme(int style) {
        impressionTheme = style;
        impressionThemeLoaded = true;
        writeInt("ImpressionTheme", style);
    }

    /**
     * The sleep-timer choice as an unboxed enum value; 1 means off.
     */
    public static int getSleepTimer() {
        return preferences.getInt("SleepTimer", 1);
    }

    public static void setSleepTimer(int value) {
        writeInt("SleepTimer", value);
    }

    /**
     * The "new" badges are shown only to users who updated from an older version: the version
     * code of the first start is stored and compared with the running one.
     */
    public static boolean isUpdatedSinceFirstRun(int versionCode) {
        if (!preferences.contains("FirstVersionCode")) {
            writeInt("FirstVersionCode", versionCode);
        }
        return versionCode > preferences.getInt("FirstVersionCode", versionCode);
    }
}
