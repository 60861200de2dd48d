/*
 * Keeps two notification checkboxes consistent with Settings: a master "use notifications" switch
 * and a dependent "notification controls" switch. onCreate inflates pref_notifications, stores
 * both CheckBoxPreference fields, registers this fragment as their change listener and then seeds
 * their checked states. onPreferenceChange writes the new value into Settings and enforces that
 * controls are never on while notifications are off. It does this by checking or unchecking the
 * other box through the stored field. Because of this, the fields must be set in onCreate before
 * any change arrives.
 */
package app.prefs;

import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import app.preferences.PreferenceFragmentBase;
import app.settings.Settings;
import logging.ErrorLogger;
import reelistic.mod.R;

public class NotificationsFragment extends PreferenceFragmentBase implements Preference.OnPreferenceChangeListener {
    public CheckBoxPreference useNotificationsPref;
    public CheckBoxPreference notificationControlsPref;

    @Override
    public final int getLayoutResId() {
        return R.layout.preference_fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            // Assumes checkbox values are booleans. Anything else throws ClassCastException, which
            // is logged, and the method returns false so the change is rejected.
            boolean useValue = (boolean) newValue;
            String key = preference.getKey();

            if (key.equals("chk_use_notifications")) {
                Settings.setUseNotifications(useValue);

                // Turning notifications off also turns controls off. For example, unchecking "use"
                // leaves both the setting and the controls box false.
                if (!useValue) {
                    Settings.setNotificationControls(false);
                    notificationControlsPref.setChecked(false);
                }

                // Returning true accepts the change, so the framework applies the new checked
                // state to the box the user touched.
                return true;
            } else if (key.equals("chk_notification_controls")) {
                Settings.setNotificationControls(useValue);
                // Turning controls on forces notifications on. Turning controls off leaves the
                // notifications setting as it was.
                if (useValue) {
                    Settings.setUseNotifications(true);
                    useNotificationsPref.setChecked(true);
                }

                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.pref_notifications);

            try {
                useNotificationsPref = (CheckBoxPreference) findPreference("chk_use_notifications");
                useNotificationsPref.setOnPreferenceChangeListener(this);

                notificationControlsPref = (CheckBoxPreference) findPreference("chk_notification_controls");
                notificationControlsPref.setOnPreferenceChangeListener(this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            // This is a separate try, so a failure here does not undo the listener wiring above. A
            // null field from a missing key throws here and is logged.
            try {
                // From Android O on the checkbox is always checked; before that the stored value is loaded once
                boolean useNotifications = true;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // Reads SharedPreferences only the first time and caches the result with the
                    // loaded flag. A missing key defaults to true.
                    if (!Settings.useNotificationsLoaded) {
                        Settings.useNotifications = Settings.preferences.getBoolean("UseNotifications", true);
                        Settings.useNotificationsLoaded = true;
                    }
                    useNotifications = Settings.useNotifications;
                }
                useNotificationsPref.setChecked(useNotifications);
                // The controls box is seeded from Settings on every Android version, unlike the
                // master switch.
                notificationControlsPref.setChecked(Settings.isNotificationControls());
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
