/*
 * Applies the theme chosen earlier once the interstitial finishes, whatever result it reports. The
 * index picks an entry from EnumValues.values(5); an index below 0 or past the end is ignored. The
 * theme is cached in VisualSettings, saved as its ordinal under Theme, passed on through
 * Settings.setImpressionTheme, and the activity is recreated through the registered PrefsView.
 */
package app.settings;

import android.content.SharedPreferences;

import app.settings.Settings;
import app.core.ComponentRegistry;
import logging.ErrorLogger;
import theme.EnumValues;
import app.prefs.PrefsView;
import app.ui.activities.InterstitialActivity;
import app.settings2.VisualSettings;

public final class ThemeSelectionListener implements InterstitialActivity.ResultCallback {
   public final MainSettingsFragment fragment;
   public final int themeIndex;

   public ThemeSelectionListener(final MainSettingsFragment fragment, final int themeIndex) {
      this.fragment = fragment;
      this.themeIndex = themeIndex;
   }

   @Override
   public final void onResult(final boolean result) {
      int index = this.themeIndex;
      if (index >= 0) {
         try {
            if (index < EnumValues.values(5).length) {
               int theme = EnumValues.values(5)[index];
               VisualSettings.cachedTheme = theme;
               VisualSettings.themeLoaded = true;
               SharedPreferences.Editor editor = VisualSettings.preferences.edit();
               // Saved as the theme's ordinal, not the value itself, so a reader must map it back
               // through EnumValues.
               editor.putInt("Theme", EnumValues.ordinalOf(theme));
               editor.apply();
               Settings.setImpressionTheme(VisualSettings.getThemeStyle(theme));
               PrefsView prefsView = ComponentRegistry.getInstance(PrefsView.class);
               if (prefsView != null) {
                  // Recreation is skipped when no PrefsView is registered, though the theme is
                  // already saved.
                  prefsView.recreateActivity(null);
               }
            }
         } catch (Exception e) {
            ErrorLogger.log(e);
         }
      }

   }
}
