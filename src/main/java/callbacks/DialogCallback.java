package callbacks;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialog;
import app.settings.Settings;
import app.sleeptimer.SleepTimers;

/**
 * Positive button of the sleep-timer dialog: applies the choice the dialog has just stored.
 */
public final class DialogCallback implements BaseDialog.PositiveListener {
    public final Context context;

    public DialogCallback(SleepTimers controller, Context context, FragmentManager fragmentManager) {
        this.context = context;
    }

    @Override
    public void onPositiveClick() {
        SleepTimers.applySleepTimer(context, Settings.getSleepTimer());
    }
}
