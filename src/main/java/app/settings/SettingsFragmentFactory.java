package app.settings;

import app.preferences.PreferenceFragmentBase;
import app.prefs.PrefsPresenterFactory;
import app.settings3.SettingsSection;

public final class SettingsFragmentFactory implements PrefsPresenterFactory {
   @Override
   public final void dispose() {
   }

   @Override
   public final PreferenceFragmentBase createPresenter(SettingsSection tabType) {
      // Depends on SettingsSection's declaration order, so reordering the enum changes which
      // fragment each tab gets. Unknown ordinals return null.
      switch(tabType.ordinal()) {
      case 0:
         return new PlaybackSettingsFragment();
      case 1:
         return new RenderingSettingsFragment();
      case 2:
         return new NotificationsSettingsFragment();
      case 3:
         return new GeneralSettingsFragment();
      case 4:
         return new ServiceCodeFragment();
      case 5:
         return new LegalInfoSettingsFragment();
      case 6:
         return new TroubleshootingSettingsFragment();
      default:
         return null;
      }
   }
}
