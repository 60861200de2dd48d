/*
 * Timer task that shows the agreement dialog on the owner activity, with accept wired to
 * AgreementAcceptListener and decline to AgreementDeclineListener. The style is set from the
 * theme's accent color value only when a ThemeProvider is registered. Any failure while building
 * or showing the dialog is only logged.
 */
package app.ui.activities;

import androidx.fragment.app.DialogFragment;

import java.util.TimerTask;

import app.core.ComponentRegistry;
import app.core.ThemeProvider;
import app.dialog.AgreementDialogFragment;
import logging.ErrorLogger;

public final class PrivacyPolicyTask extends TimerTask
{
    public final ReviewPromptActivity owner;

    public PrivacyPolicyTask(ReviewPromptActivity owner) {this.owner = owner;}

    @Override public final void run()
    {
        ReviewPromptActivity owner = this.owner;
        try {
            AgreementDialogFragment dialog = new AgreementDialogFragment();
            ThemeProvider themeService = ComponentRegistry.getInstance(ThemeProvider.class);
            if (themeService != null) dialog.setStyle(DialogFragment.STYLE_NORMAL, themeService.getAccentColor());
            dialog.positiveListener = new AgreementAcceptListener(owner);
            dialog.negativeListener = new AgreementDeclineListener(owner);
            // The tag is fixed, so the dialog can be found in the fragment manager by this name.
            dialog.show(owner.getSupportFragmentManager(), "Privacy Policy Agreement");
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }
}
