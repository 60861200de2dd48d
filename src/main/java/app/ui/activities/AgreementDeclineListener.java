/*
 * Handles declining the agreement dialog: it records the agreement as answered but not accepted,
 * both in memory and in preferences, then finishes the activity that showed the dialog.
 */
package app.ui.activities;

import android.content.SharedPreferences;

import app.dialog.BaseDialog;
import app.preferences.AuthPrefs;
import logging.ErrorLogger;

public final class AgreementDeclineListener implements BaseDialog.NegativeListener
{
    public final ReviewPromptActivity activity;

    public AgreementDeclineListener(ReviewPromptActivity activity) {this.activity = activity;}

    @Override public final void onNegativeClick()
    {
        try {
            AuthPrefs.agreementAccepted = false;
            AuthPrefs.agreementAnswered = true;
            SharedPreferences.Editor editor = AuthPrefs.preferences.edit();
            editor.putBoolean("UserAgreementAccepted", false);
            editor.apply();
            // apply writes asynchronously, so the stored flag may land after finish has been
            // called.
            activity.finish();
        } catch (Exception e) {ErrorLogger.log(e);}
    }
}
