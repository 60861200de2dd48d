/*
 * Handles the rating prompt's positive button by asking the registered LinkOpener to open the
 * app's page. It stores Rated as true only when that open reports success.
 */
package rating;

import app.core.ComponentRegistry;
import app.core.LinkOpener;
import app.dialog.BaseDialog;
import app.ui.activities.ReviewPromptActivity;
import logging.ErrorLogger;
import prefs.AppPreferences;
import prefs.PrefsWriter;

/**
 * "Rate us": opens the app's store page; once it opened, the prompt is not shown again.
 */
public final class RateAcceptListener implements BaseDialog.PositiveListener {
    public final ReviewPromptActivity activity;

    public RateAcceptListener(ReviewPromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositiveClick() {
        try {
            LinkOpener opener = ComponentRegistry.getInstance(LinkOpener.class);
            // A missing opener or a failed open leaves Rated unchanged.
            if (opener != null && opener.openAppPage(activity))
                PrefsWriter.putBoolean(AppPreferences.preferences, "Rated", true);
        } catch (Exception e) {
            // Errors are logged and the dialog callback returns normally.
            ErrorLogger.log(e);
        }
    }
}
