/*
 * Registrable factory that builds the PreferenceFragmentBase for a given SettingsSection.
 */
package app.prefs;

import app.core.Registrable;
import app.preferences.PreferenceFragmentBase;
import app.settings3.SettingsSection;

public interface PrefsPresenterFactory extends Registrable {
    PreferenceFragmentBase createPresenter(SettingsSection section);
}
