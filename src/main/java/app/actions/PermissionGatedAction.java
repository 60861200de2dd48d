/*
 * Base for actions that run only after a permission check. Callers use runIfPermitted, which calls
 * the subclass's performAction only when three things hold: a tracker was given, a current
 * activity exists, and that activity's check with request code 71001 returns true. Otherwise it
 * shows a long permission-denied toast. Exceptions are logged.
 */
package app.actions;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import reelistic.mod.R;

import logging.ErrorLogger;
import app.tracking.ActivityTracker;
import com.syterel.reelistic.Activities.ShowcaseActivity;

public abstract class PermissionGatedAction {
    public final ShowcaseActivity tracker;

    public PermissionGatedAction(ShowcaseActivity tracker) {
        this.tracker = tracker;
    }

    public final void runIfPermitted(Context context, FragmentManager fragmentManager) {
        try {
            // The tracker field is only tested for null; the check itself runs on
            // ActivityTracker's current activity. The && chain stops early, so a null current
            // activity never reaches the call.
            boolean permitted = tracker != null
                    && ActivityTracker.getCurrentActivity() != null
                    && ActivityTracker.<ShowcaseActivity>getCurrentActivity().checkAndRequestPermissions(71001, false);
            if (permitted) {
                performAction(context, fragmentManager);
            } else {
                Toast.makeText(context, R.string.read_external_storage_permission_denied, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public abstract void performAction(Context context, FragmentManager fragmentManager);
}
