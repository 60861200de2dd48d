/*
 * Troubleshooting settings page that adds nothing to TroubleshootingFragment.
 */
package app.settings;

import app.prefs.TroubleshootingFragment;

public class TroubleshootingSettingsFragment extends TroubleshootingFragment {
}
