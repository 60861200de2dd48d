package callbacks;

import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultCallback;

import app.analytics.PlayerCommands;
import app.core.ComponentRegistry;
import app.prefs.SettingsFragment;
import logging.ErrorLogger;
import prefs.AppPreferences;

/**
 * The answer to the POST_NOTIFICATIONS request of the settings list. A grant is remembered and
 * the notification is sent again; a refusal opens the system notification page instead.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    public final SettingsFragment fragment;

    public PermissionResultCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        try {
            if (Boolean.TRUE.equals(granted)) {
                SharedPreferences.Editor editor = AppPreferences.preferences.edit();
                editor.putBoolean("PostNotificationPermissionGranted", true);
                editor.apply();
                PlayerCommands commands = ComponentRegistry.getInstance(PlayerCommands.class);
                if (commands != null)
                    commands.sendAction("RESEND_NOTIFICATION");
            } else if (fragment.getContext() != null) {
                fragment.openNotificationSettings(fragment.getContext());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
