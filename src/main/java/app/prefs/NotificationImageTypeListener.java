/*
 * Handles a choice in the notification-image list: maps the index onto AlbumCoverStyle, stores it
 * in Settings and in SharedPreferences, and asks the player to resend its notification. For
 * AlbumCovers it also shows an informational message box through the owning fragment.
 */
package app.prefs;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import app.analytics.PlayerCommands;
import app.core.ComponentRegistry;
import app.dialog.BaseListDialog;
import app.dialog.MessageBoxDialog;
import app.dialog2.DialogButtons;
import artwork.AlbumCoverStyle;
import app.settings.Settings;
import reelistic.mod.R;
import logging.ErrorLogger;

public final class NotificationImageTypeListener implements BaseListDialog.ItemSelectedListener {
    public final SettingsPreferenceFragment fragment;

    public NotificationImageTypeListener(SettingsPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(int which) {
        Fragment fragment = this.fragment;
        // Out-of-range indexes such as -1 are ignored; within range, the dialog's entry order must
        // match the enum's declaration order.
        if(which >= 0 && which < AlbumCoverStyle.values().length) {
            try {
                AlbumCoverStyle style = AlbumCoverStyle.values()[which];
                Settings.notificationImageType = style;
                Settings.notificationImageTypeLoaded = true;
                SharedPreferences.Editor editor = Settings.preferences.edit();
                // The ordinal is saved, so reordering the AlbumCoverStyle constants would change
                // what stored values mean.
                editor.putInt("NotificationImageType", style.ordinal());
                editor.apply();
                PlayerCommands commands = ComponentRegistry.getInstance(PlayerCommands.class);
                if(commands != null) {
                    commands.sendAction("RESEND_NOTIFICATION");
                }

                // Only the AlbumCovers style shows the explanation dialog; other choices finish
                // without one.
                if(style == AlbumCoverStyle.AlbumCovers) {
                    MessageBoxDialog.createFromResources(fragment.getContext(), R.string.pref_notifications_images,
                            R.string.pref_notifications_images_message, DialogButtons.Ok, R.attr.attrIconInfo)
                        .show(fragment.getChildFragmentManager(), "dialogNotificationImageType");
                }
            } catch(Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }
}
