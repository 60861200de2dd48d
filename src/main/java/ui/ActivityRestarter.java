package ui;

import android.app.Activity;
import android.content.Intent;

import logging.ErrorLogger;

/**
 * Restarts an activity with the intent it was started with, so it is rebuilt from the current
 * settings.
 */
public final class ActivityRestarter {
    /**
     * Does nothing for a null activity. With instant set, no transition animation is shown.
     */
    public static void restart(Activity activity, boolean instant) {
        if (activity == null)
            return;
        try {
            Intent intent = activity.getIntent();
            activity.finish();
            activity.startActivity(intent);
            if (instant)
                activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
