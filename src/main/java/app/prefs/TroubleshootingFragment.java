/*
 * Shows one troubleshooting checkbox that controls whether the VU reading is linked to the
 * internal volume. The checkbox is backed by a static field in SettingsPrefs and the
 * LinkVUToInternalVolume key. onCreate inflates pref_troubleshooting, registers this fragment as
 * change listener, then loads the stored value once and seeds the box. onPreferenceChange updates
 * the field and its loaded flag, then persists the value.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import app.preferences.PreferenceFragmentBase;
import app.prefs.SettingsPrefs;
import logging.ErrorLogger;
import reelistic.mod.R;

public class TroubleshootingFragment extends PreferenceFragmentBase
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public CheckBoxPreference linkVolumePref;

    @Override
    public final int getLayoutResId() {
        return R.layout.preference_fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Clicks are not consumed. The checkbox is handled through onPreferenceChange.
        return false;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            // A non-boolean value throws ClassCastException, which is logged, and the change is
            // rejected.
            boolean enabled = (boolean) newValue;
            String key = preference.getKey();

            if (key.equals("chk_troubleshooting_link_vu")) {
                SettingsPrefs.linkVuToInternalVolume = enabled;
                SettingsPrefs.linkVuToInternalVolumeLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                editor.putBoolean("LinkVUToInternalVolume", enabled);
                // apply writes asynchronously after the static field is already updated, so
                // in-process readers see the new value at once.
                editor.apply();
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

            addPreferencesFromResource(R.xml.pref_troubleshooting);

            try {
                linkVolumePref = (CheckBoxPreference) findPreference("chk_troubleshooting_link_vu");
                linkVolumePref.setOnPreferenceChangeListener(this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            try {
                // Loaded once; enabled by default from Android S on
                if (!SettingsPrefs.linkVuToInternalVolumeLoaded) {
                    // The default applies only when the key has never been stored. It is true on
                    // Android 12 (S) and later and false before.
                    SettingsPrefs.linkVuToInternalVolume = SettingsPrefs.preferences.getBoolean("LinkVUToInternalVolume",
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S);
                    SettingsPrefs.linkVuToInternalVolumeLoaded = true;
                }
                // If the lookup above failed, the field is null. This call then throws and is
                // logged, leaving the box unseeded.
                linkVolumePref.setChecked(SettingsPrefs.linkVuToInternalVolume);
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
