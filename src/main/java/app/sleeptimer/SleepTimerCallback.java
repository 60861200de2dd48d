/*
 * Dialog confirmation handler that applies the stored minutes through SleepTimers.applySleepTimer.
 */
package app.sleeptimer;

import android.content.Context;

import app.dialog.BaseDialog;

public final class SleepTimerCallback implements BaseDialog.PositiveListener
{
    public final SleepTimers controller;
    public final Context context;
    public final int minutes;


    public SleepTimerCallback(SleepTimers controller, Context context, int minutes) {
        this.controller = controller;
        this.context = context;
        this.minutes = minutes;
    }

    @Override
    public final void onPositiveClick() {
        // Throws NullPointerException when controller is null, before anything is applied.
        controller.getClass();
        SleepTimers.applySleepTimer(this.context, this.minutes);
    }
}
