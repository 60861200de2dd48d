/*
 * Decides at launch-count milestones whether to show a rate dialog or a dialog suggesting other
 * apps. Nothing is shown until the agreement is accepted. The rate dialog takes priority, so when
 * it is shown the other-apps check is skipped for that call.
 */
package app.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.syterel.reelistic.Activities.ShowcaseActivity;

import app.core.ComponentRegistry;
import app.core.ThemeProvider;
import app.dialog.RateUsDialog;
import app.dialog.TryOtherAppsNotificationDialog;
import prefs.AppPreferences;
import app.preferences.AuthPrefs;
import logging.ErrorLogger;

import rating.RateAcceptListener;

public abstract class ReviewPromptActivity extends HostActivity
{
    public static final int DEFAULT_MODE = 0;

    /**
     * Evaluates to 37 (22 + 0 + 15); the rate dialog appears when the launch count is a multiple
     * of it, for example 37 or 74.
     */
    public final int ratingThreshold = 11 * 2 + DEFAULT_MODE + 15;
    /**
     * Evaluates to 26; the other-apps dialog appears on launch counts that are multiples of it,
     * for example 26 or 52.
     */
    public final int reviewThreshold = 11*2+4;

    // region prompt

    public final void promptRatingOrReview()
    {
        try {
            if (!AuthPrefs.isAgreementAccepted()) return;
            // The Rated flag defaults to true, so the rate check runs only once the flag has been
            // stored as false.
            if (!AppPreferences.preferences.getBoolean("Rated", true))
            {
                if (AppPreferences.getLaunchCount() % ratingThreshold == 0)
                {
                    RateUsDialog dialog = new RateUsDialog();
                    ThemeProvider themeService = ComponentRegistry.getInstance(ThemeProvider.class);
                    if (themeService != null) dialog.setStyle(DialogFragment.STYLE_NORMAL, themeService.getDialogTheme());
                    dialog.positiveListener = new RateAcceptListener(this);
                    dialog.show(getSupportFragmentManager(), RateUsDialog.class.getSimpleName());
                    // Returning here keeps both dialogs from opening in one call: launch 962 is a
                    // multiple of both 37 and 26 and shows only the rate dialog.
                    return;
                }
            }

            // check to see if other apps dialog needs to be prompted
            if (!AppPreferences.preferences.getBoolean("OtherAppsReviewed", true))
                if (AppPreferences.getLaunchCount() % reviewThreshold == 0)
                    showOtherAppsDialog((ShowcaseActivity)this);
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    /**
     * Passes the app's package name as the source argument; only a decline listener is attached to
     * this dialog.
     */
    public final void showOtherAppsDialog(ShowcaseActivity activity)
    {
        try {
            final String packageName = activity.getPackageName();
            TryOtherAppsNotificationDialog dialog = new TryOtherAppsNotificationDialog();
            ThemeProvider themeService = ComponentRegistry.getInstance(ThemeProvider.class);
            if (themeService != null) dialog.setStyle(DialogFragment.STYLE_NORMAL, themeService.getDialogTheme());
            Bundle args = new Bundle();
            args.putString("source", packageName);
            dialog.setArguments(args);
            dialog.negativeListener = new OtherAppsDeclineListener();
            dialog.show(getSupportFragmentManager(), TryOtherAppsNotificationDialog.class.getSimpleName());
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    // endregion

    // region application

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // endregion
}
