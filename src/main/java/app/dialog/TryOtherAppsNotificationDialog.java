package app.dialog;

import android.content.SharedPreferences;

import logging.ErrorLogger;
import prefs.AppPreferences;
import reelistic.mod.R;

/**
 * Variant of the other-apps dialog with its own layout. onDialogShown writes false to the
 * OtherAppsReviewed preference and labels the positive button as close, logging any failure.
 */
public class TryOtherAppsNotificationDialog extends TryOtherAppsDialog {
    @Override
    public final int getLayoutId() {
        return R.layout.dialog_try_other_apps_notification;
    }

    @Override
    public final void onDialogShown() {
        try {
            SharedPreferences.Editor editor = AppPreferences.preferences.edit();
            editor.putBoolean("OtherAppsReviewed", false);
            editor.apply();
            positiveButton.setText(getString(R.string.action_close));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

}
