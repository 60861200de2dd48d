/*
 * Runs after the 300 ms delay posted by onResume and shows the hint next to the fragment's keyNext
 * button, but only while AlignControlsDialog.hintPending is still set.
 */
package app.player;

import app.dialog.AlignControlsDialog;
import app.hint.ResumeHint;
import logging.ErrorLogger;
import app.settings.Settings;

/*
    ResumeRunnable
    --------------------------------------------------------------------------------

    Shows the hint once the align controls dialog has been confirmed.
*/
public final class ResumeRunnable implements Runnable {

    public final BasePlayerFragment fragment;


    public ResumeRunnable(BasePlayerFragment hostPlayer) {

        this.fragment = hostPlayer;
    }

    @Override
    public void run() {

        try {

            if (AlignControlsDialog.hintPending) {

                try {

                    ResumeHint hint = new ResumeHint(fragment.getContext());
                    hint.show(fragment.keyNext, Settings.isStatusBarShown());
                }

                catch (Exception ex) {

                    ErrorLogger.log(ex);
                }


                // Cleared even when showing fails, so the hint is tried once per confirmation.
                AlignControlsDialog.hintPending = false;
            }
        }

        catch (Exception ex) { ErrorLogger.log(ex); }
    }
}
