/*
 * Notification settings page that adds nothing to NotificationsFragment.
 */
package app.settings;

import app.prefs.NotificationsFragment;

public class NotificationsSettingsFragment extends NotificationsFragment {
}
