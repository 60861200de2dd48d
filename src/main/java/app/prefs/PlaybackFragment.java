/*
 * Binds two playback checkboxes, auto-pause and auto-play, to static fields in Settings and their
 * keys in SharedPreferences. onCreate inflates the XML returned by getPreferencesXml, registers
 * this fragment as change listener, and seeds each box from the Settings getters.
 * onPreferenceChange updates the in-memory field, sets its loaded flag and persists the value.
 * Clicks are never consumed.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import app.preferences.PreferenceFragmentBase;
import app.settings.Settings;
import logging.ErrorLogger;
import reelistic.mod.R;

public class PlaybackFragment extends PreferenceFragmentBase implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public CheckBoxPreference autoPausePref;
    public CheckBoxPreference autoPlayPref;

    /**
     * Not final, so a subclass may supply another XML. It must still contain chk_auto_pause and
     * chk_auto_play, or the lookups in onCreate throw and are logged.
     */
    public int getPreferencesXml() {
        return R.xml.pref_playback;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.preference_fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Returns false so clicks are left to default handling. Value changes arrive through
        // onPreferenceChange instead.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            // A non-boolean value throws ClassCastException, which is logged, and the change is
            // rejected.
            boolean enabled = (boolean) newValue;
            String key = preference.getKey();

            if (key.equals("chk_auto_pause")) {
                Settings.autoPause = enabled;
                // Setting the loaded flag marks the in-memory value as current, following the
                // load-once pattern used for these settings.
                Settings.autoPauseLoaded = true;
                SharedPreferences.Editor editor = Settings.preferences.edit();
                editor.putBoolean("AutoPause", enabled);
                // apply writes asynchronously. The in-memory field was updated first, so readers
                // in this process see the new value immediately.
                editor.apply();
                return true;
            } else if (key.equals("chk_auto_play")) {
                Settings.autoPlay = enabled;
                Settings.autoPlayLoaded = true;
                SharedPreferences.Editor editor = Settings.preferences.edit();
                editor.putBoolean("AutoPlay", enabled);
                editor.apply();
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(getPreferencesXml());

            try {
                autoPausePref = (CheckBoxPreference) findPreference("chk_auto_pause");
                autoPausePref.setOnPreferenceChangeListener (this);

                autoPlayPref = (CheckBoxPreference) findPreference("chk_auto_play");
                autoPlayPref.setOnPreferenceChangeListener (this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            // This is a separate try, so wiring that succeeded is kept even if seeding fails. A
            // null field from a failed lookup throws here.
            try {
                autoPausePref.setChecked(Settings.getAutoPauseEnabled());
                autoPlayPref.setChecked(Settings.getAutoPlayEnabled());
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
