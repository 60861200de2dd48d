/*
 * Appearance settings page that adds nothing to SettingsPreferenceFragment.
 */
package app.settings;

import app.prefs.SettingsPreferenceFragment;

public class AppearanceSettingsFragment extends SettingsPreferenceFragment {
}
