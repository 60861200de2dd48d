/*
 * Maps each settings section to a newly created fragment, so every call returns a fresh page.
 * AppInfo is served by ServiceCodeFragment, and dispose holds nothing to release.
 */
package app.settings;

import app.preferences.PreferenceFragmentBase;
import app.prefs.PrefsPresenterFactory;
import app.settings3.SettingsSection;

public final class SettingsFragmentFactory implements PrefsPresenterFactory {
   @Override
   public final void dispose() {
   }

   @Override
   public final PreferenceFragmentBase createPresenter(SettingsSection section) {
      // Unknown sections return null.
      switch(section) {
      case Playback:
         return new PlaybackSettingsFragment();
      case Rendering:
         return new RenderingSettingsFragment();
      case Notifications:
         return new NotificationsSettingsFragment();
      case Appearance:
         return new AppearanceSettingsFragment();
      case AppInfo:
         return new ServiceCodeFragment();
      case LegalInfo:
         return new LegalInfoSettingsFragment();
      case Troubleshooting:
         return new TroubleshootingSettingsFragment();
      default:
         return null;
      }
   }
}
