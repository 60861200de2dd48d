/*
 * Handles acceptance of the agreement dialog. It marks the agreement accepted and answered in
 * memory, stores the accepted flag, then asks the current activity for storage access. If access
 * is already granted, or the device runs below Android M, the current showcase activity is told at
 * once that permissions are ready. Otherwise PermissionActivity.onRequestPermissionsResult makes
 * that call once the user grants access.
 */
package app.ui.activities;

import android.content.SharedPreferences;
import android.os.Build;

import com.syterel.reelistic.Activities.ShowcaseActivity;

import app.tracking.ActivityTracker;
import app.dialog.BaseDialog;
import app.preferences.AuthPrefs;
import logging.ErrorLogger;

public final class AgreementAcceptListener implements BaseDialog.PositiveListener
{
    public final ReviewPromptActivity activity;

    public AgreementAcceptListener(ReviewPromptActivity activity) {this.activity = activity;}

    @Override public final void onPositiveClick()
    {
        try {
            AuthPrefs.agreementAccepted = true;
            AuthPrefs.agreementAnswered = true;
            SharedPreferences.Editor editor = AuthPrefs.preferences.edit();
            editor.putBoolean("UserAgreementAccepted", true);
            editor.apply();
            // request storage access right away; before Android M it is granted at install time
            boolean granted;
            // A missing current activity or any failure counts as not granted, so the ready call
            // is skipped without aborting the rest of the handler.
            try {
                PermissionActivity permissionActivity = ActivityTracker.getCurrentActivity();
                if (permissionActivity != null)
                    granted = permissionActivity.checkAndRequestPermissions(PermissionActivity.PERMISSION_STORAGE, true);
                else
                    granted = false;
            }
            catch (Exception e) {
                ErrorLogger.log(e);
                granted = false;
            }
            if (granted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ShowcaseActivity showcase = ActivityTracker.getCurrentActivity();
                if (showcase != null) showcase.onPermissionsReady();
            }
        } catch (Exception e) {ErrorLogger.log(e);}
    }
}
