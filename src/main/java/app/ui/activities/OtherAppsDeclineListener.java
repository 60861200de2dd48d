package app.ui.activities;

import app.dialog.BaseDialog;
import logging.ErrorLogger;
import prefs.AppPreferences;
import prefs.PrefsWriter;

/**
 * Negative button of the "try other apps" prompt: the prompt is not shown again.
 */
public final class OtherAppsDeclineListener implements BaseDialog.NegativeListener {
    @Override
    public final void onNegativeClick() {
        try {
            PrefsWriter.putBoolean(AppPreferences.preferences, "OtherAppsReviewed", true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
