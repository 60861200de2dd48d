/*
 * Reads the stored sleep-timer value when the button is pressed. The value 1 is applied straight
 * away through SleepTimers. Any other value opens a SleepTimerOptionsDialog, styled with the
 * registered ThemeProvider's dialog theme when there is one. That dialog gets a SleepTimerCallback
 * that carries the controller, the context and the minutes, and it is shown on the held fragment
 * manager.
 */
package callbacks;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.core.ComponentRegistry;
import app.core.ThemeProvider;
import app.dialog.BaseDialog;
import app.dialog.SleepTimerOptionsDialog;
import app.settings.Settings;
import app.sleeptimer.SleepTimerCallback;
import app.sleeptimer.SleepTimers;

/**
 * Positive button of the sleep-timer dialog: Off is applied at once; a time opens the options
 * dialog, whose positive button starts the timer with the options it has stored.
 */
public final class DialogCallback implements BaseDialog.PositiveListener {
    public final SleepTimers controller;
    public final Context context;
    public final FragmentManager fragmentManager;

    public DialogCallback(SleepTimers controller, Context context, FragmentManager fragmentManager) {
        this.controller = controller;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onPositiveClick() {
        int minutes = Settings.getSleepTimer();
        // The value 1 takes the immediate path that the class comment calls Off, so no options
        // dialog appears.
        if (minutes == 1) {
            SleepTimers.applySleepTimer(context, minutes);
            return;
        }
        SleepTimerOptionsDialog options = new SleepTimerOptionsDialog();
        ThemeProvider themeProvider = ComponentRegistry.getInstance(ThemeProvider.class);
        // If no ThemeProvider is registered, the dialog keeps its default style.
        if (themeProvider != null) {
            options.setStyle(DialogFragment.STYLE_NORMAL, themeProvider.getDialogTheme());
        }
        // The minutes are captured now, so changing the setting while the options dialog is open
        // does not change what its positive button starts.
        options.positiveListener = new SleepTimerCallback(controller, context, minutes);
        options.show(fragmentManager, SleepTimerOptionsDialog.class.getSimpleName());
    }
}
