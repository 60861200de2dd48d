/*
 * Runs the sleep timer that pauses playback after a chosen delay, optionally fading the volume
 * first. startSleepTimer schedules, on the inherited timer, either a linear fade over the second
 * half of the delay or a single expiry task. At expiry, onTimerExpired either waits for the
 * current track to end (registering with BroadcastHub until a completion or a pause or stop
 * arrives), or runs a curved fade on a fresh timer and then pauses. Each path finishes by setting
 * the sleep timer setting to 1, the value the toast code reports as disabled, and restoring the
 * pre-fade volume through setVolume.
 */
package app.sleeptimer;

import app.util.PlayerMath;

import app.broadcast.BroadcastHub;
import app.core.ComponentRegistry;
import common.Disposable;
import logging.ErrorLogger;
import app.playback2.PlaybackState2;
import app.settings.Settings;
import app.analytics.PlaybackDispatcher;
import app.analytics.ServicePlayerCommands;
import app.timer.TimedComponent;
import app.timer.TimerHolder;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class SleepTimer extends TimedComponent implements Disposable
{
    /**
     * Volume to restore after waiting for the track end; onTrackCompleted and onServiceState both
     * read it.
     */
    public float savedVolume;

    /**
     * Final fade runs 20 ticks, 150 ms apart, after a 100 ms delay, scaling the volume read on
     * tick 1 by fadeCurve. Tick 21, at 3100 ms, pauses and restores startVolume.
     */
    public final class FadeOutCurveTask extends SleepTimerTask {
        public final float startVolume;
        public int tick;
        public float volume;


        public FadeOutCurveTask(float startVolume) {
            this.tick = 0;
            this.startVolume = startVolume;
        }

        @Override
        public final void run() {
            // The tick counter is bumped before use, so the first run is tick 1.
            try {
                this.tick++;
                if (this.tick <= 20) {
                    if (this.tick == 1) {
                        this.volume = Settings.getVolume();
                    }
                    // Worked points: tick 1 gives x 0.05 and factor 0.992, tick 10 gives 0.797,
                    // tick 20 gives 0.0.
                    float level = this.volume * ((float) fadeCurve(this.tick / 20.0f));
                    if (level >= 0.0d) {
                        SleepTimer.this.setVolume(level);
                        return;
                    }
                    return;
                }
                // Passing true skips the settings branch in onTimerExpired, so this goes straight
                // to pausing at startVolume.
                onTimerExpired(this.startVolume, true);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        // Piecewise linear fade-out curve: 1.0 at x = 0 down to 0.0 at x = 1.
        private double fadeCurve(double x) {
            double x2;

            final double[] xCoords = { 0.0, 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8, 0.9, 1.0 };
            final double[] yCoords = { 1.0, 0.984, 0.956, 0.916, 0.864, 0.797, 0.713, 0.608, 0.473, 0.29, 0.0 };

            double x1;
            final double absX = Math.abs(x);
            if (absX < xCoords[0]) {
                return yCoords[0];
            }

            if (absX > xCoords[xCoords.length - 1]) {
                return yCoords[xCoords.length - 1];
            }

            // Each segment covers (x[i], x[i+1]]; for x = 0.05 it is i = 0, giving 1.0 + (0.984 -
            // 1.0) * 0.05 / 0.1 = 0.992.
            for (int i = 0; i < xCoords.length - 1; i++) {
                if ((absX <= xCoords[i]) || (absX > xCoords[i + 1])) {
                    continue;
                }

                x2 = xCoords[i];
                x1 = xCoords[i + 1];
                final double y2 = yCoords[i];
                final double y1 = yCoords[i + 1];

                double b = y2;
                double y = (y1 - y2) * (absX - x2) / (x1 - x2) + b;
                return y;
            }

            return 0.0;
        }
    }

    public class SleepTimerTask extends TimerTask
    {
        @Override
        public void run() {
            try {
                // Reads the volume at the moment of expiry, which becomes the volume restored
                // afterwards.
                onTimerExpired(Settings.getVolume(), false);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        public final void onTimerExpired(float volume, boolean skipSettings) {
            final TimerHolder holder = SleepTimer.this;
            // Cancelling also stops a repeating fade task that called this from its own run, and
            // clearing the field lets a new timer take its place.
            final Timer currentTimer = holder.timer;
            if (currentTimer != null) {
                currentTimer.cancel();
                holder.timer = null;
            }

            if (!skipSettings) {
                // Preference flags are read once and cached in Settings, with defaults of false
                // for waiting and true for fading.
                if (!Settings.sleepTimerWaitTillEndLoaded) {
                    Settings.sleepTimerWaitTillEnd = Settings.preferences.getBoolean("SleepTimerWaitTillEnd", false);
                    Settings.sleepTimerWaitTillEndLoaded = true;
                }
                if (Settings.sleepTimerWaitTillEnd) {
                    if (BroadcastHub.serviceState == PlaybackState2.Playing) {
                        savedVolume = volume;

                        // Listener registration and the registered flag are set under the instance
                        // lock; the callbacks then pause and unregister.
                        synchronized (SleepTimer.this) {
                            BroadcastHub.trackCompletedListeners.add(SleepTimer.this);
                            BroadcastHub.serviceStateListeners.add(SleepTimer.this);
                            SleepTimer.this.registered = true;
                            return;
                        }
                    }

                    // Waiting was requested but nothing is playing, so the timer is switched off
                    // and the volume restored without pausing.
                    Settings.setSleepTimer(1);
                    setVolume(volume);
                    return;
                }

                if (!Settings.sleepTimerFadingOutLoaded) {
                    Settings.sleepTimerFadingOut = Settings.preferences.getBoolean("SleepTimerFadingOut", true);
                    Settings.sleepTimerFadingOutLoaded = true;
                }
                if (Settings.sleepTimerFadingOut) {
                    timer = new Timer();
                    // A new Timer is needed because the previous one was cancelled above.
                    timer.schedule(new FadeOutCurveTask(volume), 100, 150);
                    return;
                }
            }

            pauseAt(volume);
        }
    }

    /**
     * Runs from halfway through the delay in 50 equal periods; fadeStep is half the starting
     * volume over 50, so 0.8 gives 0.008 per step.
     */
    public final class FadeOutLinearTask extends SleepTimerTask {
        public float fadeStep;
        public int stepCount = 0;
        public float startVolume;

        public FadeOutLinearTask() {
            super();
        }

        @Override
        public final void run() {
            try {
                this.stepCount++;
                // Steps 1 to 49 each lower the current volume by fadeStep; when each value is read
                // back, 0.8 ends near 0.408 before step 50 expires the timer at startVolume.
                if (this.stepCount < 50) {
                    float currentVolume = Settings.getVolume();
                    if (this.stepCount == 1) {
                        this.startVolume = currentVolume;
                        this.fadeStep = (currentVolume / 2.0f) / 50.0f;
                    }
                    float volume = currentVolume - this.fadeStep;
                    if (volume >= 0.0d) {
                        setVolume(volume);
                        return;
                    }
                    return;
                }

                onTimerExpired(startVolume, false);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    @Override
    public final void onTrackCompleted() {
        try {
            // Restores the volume saved at expiry, then drops the BroadcastHub registrations.
            pauseAt(savedVolume);

            unregisterAll();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void pauseAt(float volume) {
        // The pause goes out before the volume is restored.
        PlaybackDispatcher.sendServiceAction("PAUSE");
        Settings.setSleepTimer(1);

        setVolume(volume);
    }

    public final void setVolume(float volume) {
        // While muted, the volume is neither saved, sent nor announced to listeners.
        if (Settings.isMuted()) {
            return;
        }

        Settings.setVolume(volume);

        final ServicePlayerCommands serviceActions = ComponentRegistry.getInstance(ServicePlayerCommands.class);
        if (serviceActions != null) {
            // The service receives a gain converted by PlayerMath rather than the raw setting, and
            // tick listeners are told after each change.
            serviceActions.setVolume(PlayerMath.volumeGain(volume));
        }

        final ArrayList<TimedComponent.TimerTickListener> listeners = this.listeners.listeners;
        if (listeners != null) {
            for (TimedComponent.TimerTickListener listener : listeners) {
                listener.onTick();
            }
        }
    }

    @Override
    public final void onServiceState(final PlaybackState2 playbackState) {
        try {
            // Playback ending by a pause or stop while waiting cancels the wait, switches the
            // timer off, restores the saved volume and unregisters; other states are ignored.
            if ((playbackState == PlaybackState2.Paused) || (playbackState == PlaybackState2.Stopped)) {
                final float volume = savedVolume;

                Settings.setSleepTimer(1);
                setVolume(volume);

                unregisterAll();
            }
        }
        catch (final Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    //------------------------------------

    public final void startSleepTimer(final int minutes) {
        // A non-positive delay schedules nothing; callers must cancel any previous timer first,
        // because this overwrites the field.
        final long milliseconds = SleepTimerDelays.millis(minutes);
        if (milliseconds > 0) {
            timer = new Timer();

            if (!Settings.sleepTimerDecreasingLoaded) {
                Settings.sleepTimerDecreasing = Settings.preferences.getBoolean("SleepTimerDecreasing", true);
                Settings.sleepTimerDecreasingLoaded = true;
            }
            if (Settings.sleepTimerDecreasing) {
                // Linear fade: the first step comes at half the delay, with 50 periods filling the
                // second half before expiry.
                timer.schedule(new FadeOutLinearTask(), milliseconds / 2, (milliseconds / 2) / 50);
            } else {
                timer.schedule(new SleepTimerTask(), milliseconds);
            }
        }
    }

}
