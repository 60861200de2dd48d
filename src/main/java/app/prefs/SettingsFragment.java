/*
 * Builds the main settings menu from pref_general and handles every entry's click in
 * onPreferenceClick. Clicks either open a subpage through SettingActivity, open the system
 * notification settings, request the notification permission, or call the abstract hooks
 * subclasses implement for theme, reset and ads. The constructor registers the POST_NOTIFICATIONS
 * permission launcher with a PermissionResultCallback bound to this fragment. The last* fields
 * hold a snapshot that applyChangedSettings compares against the current Settings to decide
 * whether to restart the activity and whether to resend the player notification. Those fields must
 * hold the pre-change values before it runs; otherwise it compares against false and AlbumCovers.
 */
package app.prefs;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import app.analytics.PlayerCommands;
import app.core.ComponentRegistry;
import app.library.fragments.RegisteredFragment;
import app.settings.MainSettingsFragment;
import app.settings3.SettingsSection;
import app.tracking.ActivityTracker;
import artwork.AlbumCoverStyle;
import callbacks.PermissionResultCallback;
import com.syterel.layouts.Preferences.SettingActivity;
import prefs.AppPreferences;
import app.settings.Settings;
import logging.ErrorLogger;
import reelistic.mod.R;
import ui.ActivityRestarter;

public abstract class SettingsFragment extends RegisteredFragment implements Preference.OnPreferenceClickListener {
    public final ActivityResultLauncher<String> permissionLauncher;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Taken from ComponentRegistry in bindPreferences and may be null. applyChangedSettings checks
     * it before use.
     */
    public PrefsView prefsView;
    public Preference disableAdsPref;

    /**
     * Snapshot fields start false, so comparisons made before they are filled treat every true
     * setting as changed.
     */
    public boolean lastUseNotifications;
    public boolean lastPostNotifications;
    public boolean lastNotificationStyle;
    public boolean lastNotificationControls;

    public AlbumCoverStyle lastAlbumCoverStyle;

    public boolean lastPlaybackAuto;
    public boolean lastAutoPlay;

    public SettingsFragment() {
        super();

        // Gives the cover-style snapshot a non-null starting value to compare against.
        lastAlbumCoverStyle = AlbumCoverStyle.AlbumCovers;

        // The permission request has to be registered before the fragment is created
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        PermissionResultCallback callback = new PermissionResultCallback(this);
        permissionLauncher = registerForActivityResult(contract, callback);
    }

    /**
     * Looks up each entry in the inflated hierarchy and makes this fragment its click listener.
     * Everything runs in one try, so a missing key throws at that lookup and the entries after it
     * stay unwired. The troubleshooting entry is wired only on a MainSettingsFragment; any other
     * subclass removes it from pref_screen.
     */
    private void bindPreferences() {
        try {
            PreferenceScreen screen = (PreferenceScreen) findPreference("pref_screen");

            prefsView = ComponentRegistry.getInstance(PrefsView.class);

            Preference themePref = findPreference("btn_theme");
            themePref.setOnPreferenceClickListener(this);

            Preference playbackPref = findPreference("btn_playback");
            playbackPref.setOnPreferenceClickListener(this);

            Preference renderingPref = findPreference("btn_rendering");
            renderingPref.setOnPreferenceClickListener(this);

            Preference notificationsPref = findPreference("btn_notifications");
            notificationsPref.setOnPreferenceClickListener(this);

            Preference appearancePref = findPreference("btn_appearance");
            appearancePref.setOnPreferenceClickListener(this);

            Preference resetToDefaults = findPreference("btn_reset_to_defaults");
            resetToDefaults.setOnPreferenceClickListener(this);

            Preference appInfoPref = findPreference("pref_app_info");
            appInfoPref.setOnPreferenceClickListener(this);

            Preference legalInfoPref = findPreference("pref_legal_info");
            legalInfoPref.setOnPreferenceClickListener(this);

            disableAdsPref = findPreference("btn_disable_ads");
            disableAdsPref.setOnPreferenceClickListener(this);

            Preference troubleshootingPref = findPreference("btn_troubleshooting");
            if (this instanceof MainSettingsFragment) {
                troubleshootingPref.setOnPreferenceClickListener(this);
            } else
                screen.removePreference(troubleshootingPref);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.preference_fragment_general;
    }

    public abstract void openThemeSettings(Context context);

    public abstract void resetToDefaults(Context context);

    public abstract void disableAds();

    /**
     * Starts SettingActivity with the resolved title text under "Title" and the section enum under
     * "Type". An enum is Serializable, so it travels as an extra.
     */
    public final void openSettingPage(Context context, int titleResource, SettingsSection type) {
        Intent intent = new Intent(context, SettingActivity.class);
        Resources res = context.getResources();
        intent.putExtra("Title", res.getString(titleResource));
        intent.putExtra("Type", type);

        startActivity(intent);
    }

    /**
     * Opens the system's per-app notification settings for this package. That intent action exists
     * from Android O, which is why onPreferenceClick calls this only on O and later.
     */
    public final void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());

        startActivity(intent);
    }

    /**
     * Compares current settings with the last* snapshot fields. A change to use, post or style
     * notifications calls restartActivity. Only when none of those three changed does a controls
     * change restart the activity, so at most one of the two happens. The cover and playback check
     * runs independently of both.
     */
    public final void applyChangedSettings() {
        if (Settings.isUseNotifications() != lastUseNotifications ||
                Settings.isPostNotifications() != lastPostNotifications ||
                Settings.isNotificationStyle() != lastNotificationStyle) {
            // With no PrefsView registered, a change to any of the three notification settings
            // restarts nothing.
            if (prefsView != null)
                prefsView.restartActivity(null);
        } else if (Settings.isNotificationControls() != lastNotificationControls)
            ActivityRestarter.restart(ActivityTracker.getCurrentActivity(), true);

        // For example, if only auto-play changed, no restart happens but RESEND_NOTIFICATION is
        // sent. If the notification style and the cover style both changed, both actions happen.
        if (Settings.getAlbumCoverStyle() != lastAlbumCoverStyle ||
                Settings.isPlaybackAuto() != lastPlaybackAuto ||
                Settings.getAutoPlayEnabled() != lastAutoPlay) {
            // If no PlayerCommands component is registered, nothing is sent.
            PlayerCommands commands = ComponentRegistry.getInstance(PlayerCommands.class);
            if (commands != null)
                commands.sendAction("RESEND_NOTIFICATION");
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            String key = preference.getKey();

            if (key.equals("btn_theme"))
                openThemeSettings(preference.getContext());
            else if (key.equals("btn_playback")) {
                openSettingPage(preference.getContext(), R.string.pref_playback, SettingsSection.Playback);
            } else if (key.equals("btn_rendering")) {
                openSettingPage(preference.getContext(), R.string.pref_rendering, SettingsSection.Rendering);
            } else if (key.equals("btn_notifications")) {
                Context context = preference.getContext();

                // On Android 13 and later, posting notifications needs a runtime permission. The
                // request is launched only when the stored granted flag is false and the system
                // also reports the permission as not granted. In every other case, the system
                // notification settings open directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    boolean granted = AppPreferences.preferences.getBoolean("PostNotificationPermissionGranted", false);
                    if (!granted && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                            != PackageManager.PERMISSION_GRANTED)
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                    else
                        openNotificationSettings(context);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    openNotificationSettings(context);
                else
                    openSettingPage(context, R.string.pref_notifications, SettingsSection.Notifications);
            } else if (key.equals("btn_appearance")) {
                openSettingPage(preference.getContext(), R.string.pref_appearance, SettingsSection.Appearance);
            } else if (key.equals("btn_reset_to_defaults")) {
                resetToDefaults(preference.getContext());
            } else if (key.equals("pref_app_info"))
                openSettingPage(preference.getContext(), R.string.pref_app_info, SettingsSection.AppInfo);
            else if (key.equals("pref_legal_info"))
                openSettingPage(preference.getContext(), R.string.pref_legal_info, SettingsSection.LegalInfo);
            else if (key.equals("btn_disable_ads")) {
                disableAds();
            } else if (key.equals("btn_troubleshooting"))
                openSettingPage(preference.getContext(), R.string.pref_troubleshooting, SettingsSection.Troubleshooting);
            else
                return false;

            return true;
        } catch (Exception e) {
            // Any exception, including a null key or a failing startActivity, is logged and the
            // click is reported as unhandled.
            ErrorLogger.log(e);

            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.pref_general);

            // Must run after addPreferencesFromResource, because findPreference only finds entries
            // in the inflated hierarchy.
            bindPreferences();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
