/*
 * Legal information settings page that adds nothing to LegalInfoFragment.
 */
package app.settings;

import app.prefs.LegalInfoFragment;

public class LegalInfoSettingsFragment extends LegalInfoFragment {
}
