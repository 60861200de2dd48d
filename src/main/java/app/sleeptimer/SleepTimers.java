/*
 * Static helpers that store a sleep-timer choice, restart the running SleepTimer with it and tell
 * the user the outcome.
 */
package app.sleeptimer;

import android.content.Context;

import app.core.ComponentRegistry;
import app.messages.Toasts;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Timer;

import app.settings.Settings;
import logging.ErrorLogger;
import reelistic.mod.R;

public final class SleepTimers
{
    public static void applySleepTimer(final Context context, final int minutes) {
        try {
            // The setting is saved even when no SleepTimer component is registered.
            Settings.setSleepTimer(minutes);

            final SleepTimer component = ComponentRegistry.getInstance(SleepTimer.class);
            if (component != null) {
                try {
                    // Any running timer is cancelled and cleared before startSleepTimer creates a
                    // new one.
                    final Timer timer = component.timer;
                    if (timer != null) {
                        timer.cancel();
                        component.timer = null;
                    }
                    component.startSleepTimer(minutes);
                } catch (final Exception e) {
                    ErrorLogger.log(e);
                }

                // The message appears only when a component exists, and also after a failed
                // restart, since that failure is caught above.
                showSleepTimerMessage(context, minutes);
            }
        }
        catch (final Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void showSleepTimerMessage(Context context, int minutes) {
        try {
            String text;
            // Minutes of 1 mean disabled; any other value shows the clock time at which the delay
            // ends.
            if (minutes == 1) {
                text = context.getString(R.string.sleep_timer_disabled);
            } else {
                Calendar now = Calendar.getInstance();
                long timeMs = SleepTimerDelays.millis(minutes);
                // The delay is added in whole seconds to the current time, which is then formatted
                // as a short time.
                now.add(Calendar.SECOND, (int) (timeMs / 1000));

                text = String.format(
                        context.getString(R.string.sleep_timer_enabled),
                        DateFormat.getTimeInstance(DateFormat.SHORT).format(now.getTime()));
            }
            Toasts.show(context, text, 3);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
