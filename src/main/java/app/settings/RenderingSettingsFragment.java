/*
 * Rendering settings page with two buttons, animation quality and texture quality. Each click
 * opens a list picker preselected with the current value from VisualSettings and hands the pick to
 * a listener that stores it. onCreate inflates pref_rendering and registers this fragment as click
 * handler for both buttons.
 */
package app.settings;

import android.os.Bundle;
import android.preference.Preference;

import app.dialog.ListPickerDialog;
import logging.ErrorLogger;
import app.preferences.PreferenceFragmentBase;
import app.quality.TextureQualityListener;
import app.settings2.VisualSettings;

import reelistic.mod.R;

public class RenderingSettingsFragment extends PreferenceFragmentBase implements Preference.OnPreferenceClickListener {
   public static final int DEFAULT_TAG;

   @Override
   public final int getLayoutResId() {
      return R.layout.preference_fragment;
   }

   @Override
   public final boolean onPreferenceClick(Preference preference) {
      try {
         String key = preference.getKey();
         if (key.equals("btn_animation_quality")) {
            // The current quality is passed as the preselected entry; AnimationQualityListener
            // maps the chosen index back to UpdateRate.
            ListPickerDialog listPicker = ListPickerDialog.newInstance(this.getContext(), R.string.pref_animation_quality, R.array.pref_animation_quality_entries, VisualSettings.getAnimationQuality(), R.attr.attrIconSettings);
            listPicker.itemListener = new AnimationQualityListener();
            listPicker.show(this.getChildFragmentManager(), "chooseAnimationQuality");
            return true;
         }

         if (key.equals("btn_texture_quality")) {
            ListPickerDialog listPicker = ListPickerDialog.newInstance(this.getContext(), R.string.pref_texture_quality, R.array.pref_texture_quality_entries, VisualSettings.getTextureQuality(), R.attr.attrIconSettings);
            listPicker.itemListener = new TextureQualityListener();
            listPicker.show(this.getChildFragmentManager(), "chooseTextureQuality");
            return true;
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      // Handled clicks return true; other keys and caught failures return false.
      return false;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      try {
         super.onCreate(savedInstanceState);
         // Preferences must be inflated before findPreference below can find the buttons.
         this.addPreferencesFromResource(R.xml.pref_rendering);

         try {
            // A missing first button throws here, is logged, and leaves the second button unwired
            // too.
            this.findPreference("btn_animation_quality").setOnPreferenceClickListener(this);
            this.findPreference("btn_texture_quality").setOnPreferenceClickListener(this);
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

   static {
      DEFAULT_TAG = 0;
   }
}
