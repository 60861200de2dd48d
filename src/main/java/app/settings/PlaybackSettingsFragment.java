/*
 * Playback settings page that binds two checkboxes, rewind and rewind sound effect, to
 * VisualSettings. On creation it registers itself as their change listener and shows the stored
 * values. On a change it writes the new value into the VisualSettings cache, marks it loaded and
 * saves it to preferences under Rewind or RewindSoundFX; any other key goes to PlaybackFragment.
 */
package app.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import logging.ErrorLogger;
import app.prefs.PlaybackFragment;
import app.settings2.VisualSettings;

import reelistic.mod.R;

public class PlaybackSettingsFragment extends PlaybackFragment {
   public CheckBoxPreference rewindCheckBox;
   public CheckBoxPreference rewindSoundFxCheckBox;

   @Override
   public final int getPreferencesXml() {
      return R.xml.pref_playback;
   }

   @Override
   public final boolean onPreferenceChange(Preference preference, Object newValue) {
      try {
         // The cast comes before the key check, so a non-Boolean value from another preference
         // throws, is logged, and falls through to the superclass.
         boolean checked = (Boolean)newValue;
         String key = preference.getKey();
         if (key.equals("chk_rewind")) {
            VisualSettings.rewind = checked;
            // Marking the value loaded keeps later reads from replacing the fresh value with the
            // stored one.
            VisualSettings.rewindLoaded = true;
            SharedPreferences.Editor editor = VisualSettings.preferences.edit();
            editor.putBoolean("Rewind", checked);
            editor.apply();
            // Returning true lets the checkbox keep its new state.
            return true;
         }

         if (key.equals("chk_rewind_sound_fx")) {
            VisualSettings.rewindSoundFx = checked;
            VisualSettings.rewindSoundFxLoaded = true;
            SharedPreferences.Editor editor = VisualSettings.preferences.edit();
            editor.putBoolean("RewindSoundFX", checked);
            editor.apply();
            return true;
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      return super.onPreferenceChange(preference, newValue);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      try {
         super.onCreate(savedInstanceState);

         try {
            // A missing preference makes setOnPreferenceChangeListener throw; the catch logs it
            // and the next block still runs.
            this.rewindCheckBox = (CheckBoxPreference)this.findPreference("chk_rewind");
            this.rewindCheckBox.setOnPreferenceChangeListener(this);
            this.rewindSoundFxCheckBox = (CheckBoxPreference)this.findPreference("chk_rewind_sound_fx");
            this.rewindSoundFxCheckBox.setOnPreferenceChangeListener(this);
         } catch (Exception e) {
            ErrorLogger.log(e);
         }

         try {
            this.rewindCheckBox.setChecked(VisualSettings.isRewind());
            // The sound-effect value is loaded from preferences on first use, defaulting to true
            // when nothing is stored.
            if (!VisualSettings.rewindSoundFxLoaded) {
               VisualSettings.rewindSoundFx = VisualSettings.preferences.getBoolean("RewindSoundFX", true);
               VisualSettings.rewindSoundFxLoaded = true;
            }
            this.rewindSoundFxCheckBox.setChecked(VisualSettings.rewindSoundFx);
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
