/*
 * Timer task that asks the current tracked activity for storage access, letting the system request
 * be sent, and does nothing when no activity is tracked. When scheduled on a Timer it runs on the
 * timer's thread, not the main thread.
 */
package app.ui.activities;

import java.util.TimerTask;

import app.tracking.ActivityTracker;
import logging.ErrorLogger;

public final class PermissionRequestTask extends TimerTask
{
    public final ReviewPromptActivity owner;

    public PermissionRequestTask(ReviewPromptActivity owner) {this.owner = owner;}

    @Override public final void run()
    {
        try {
            PermissionActivity activity = ActivityTracker.getCurrentActivity();
            if (activity != null) activity.checkAndRequestPermissions(PermissionActivity.PERMISSION_STORAGE, true);
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }
}
