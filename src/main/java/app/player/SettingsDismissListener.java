/*
 * Runs when the alignment dialog is confirmed: marks the resume hint as pending and restarts the
 * activity through PrefsView, if one is registered.
 */
package app.player;

import app.core.ComponentRegistry;
import app.dialog.AlignControlsDialog;
import app.dialog.BaseDialog;
import logging.ErrorLogger;
import app.prefs.PrefsView;

/*
    SettingsDismissListener
    --------------------------------------------------------------------------------

    Handles the events fired when the user closes the settings dialog.
*/
public final class SettingsDismissListener implements BaseDialog.PositiveListener {


    public final BasePlayerFragment fragment;


    public SettingsDismissListener(PlaybackMenuFragment fragment) {

        this.fragment = fragment;
    }




    @Override
    public void onPositiveClick() {

        try {

            // Set before the restart so the player's next onResume finds it and posts the hint.
            AlignControlsDialog.hintPending = true;


            PrefsView prefsView = ComponentRegistry.getInstance(PrefsView.class);

            if (prefsView != null) {

                prefsView.restartActivity(null);
            }
        }

        catch (Exception ex) {

            ErrorLogger.log(ex);
        }
    }
}
