package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.ads.nl1;

import app.core.ComponentRegistry;
import app.dialog.SleepTimerDialog;
import app.dialog.SleepTimerOptionsDialog;
import app.playback.PlaybackService;
import app.playback2.PlaybackState2;
import app.settings.Settings;
import app.sleeptimer.SleepTimer;
import app.sleeptimer.SleepTimers;
import reelistic.mod.R;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    Harness h;
    SleepTimer timer;

    @Before
    public void setUp() {
        h = new Harness(2);
        h.play(0);
        timer = ComponentRegistry.getInstance(SleepTimer.class);
        // As SleepTimerOptionsDialog stores them: no gradual decrease, no waiting for the track end.
        Settings.sleepTimerDecreasing = Settings.sleepTimerWaitTillEnd = false;
        Settings.sleepTimerDecreasingLoaded = Settings.sleepTimerWaitTillEndLoaded = true;
    }

    @Test
    public void theTimerPausesPlaybackAtItsEnd() {
        Settings.sleepTimerFadingOut = false;
        Settings.sleepTimerFadingOutLoaded = true;
        SleepTimers.applySleepTimer(h.app, 3); // 10 minutes
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sleep timer set. Playback pauses at "));
        assertNotNull(timer.timer);
        assertEquals(3, Settings.getSleepTimer());
        timer.new SleepTimerTask().run(); // the timer's end
        h.pump();
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        assertEquals(PlaybackState2.Paused, h.lastState());
        assertEquals(1, Settings.getSleepTimer());
    }

    @Test
    public void theFadeOutEndsPausedWithTheVolumeRestored() {
        Settings.setVolume(0.8f);
        SleepTimer.FadeOutCurveTask fade = timer.new FadeOutCurveTask(0.8f);
        for (int tick = 1; tick <= 20; tick++) fade.run();
        assertEquals(0f, Settings.getVolume(), 0.001f);
        fade.run();
        h.pump();
        assertEquals(PlaybackState2.Paused, h.lastState());
        assertEquals(0.8f, Settings.getVolume(), 0f);
        assertEquals(0.64f, h.service.volume, 0.001f);
    }

    @Test
    public void theDialogsStoreWhatTheTimerReads() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SleepTimerDialog dialog = new SleepTimerDialog();
        dialog.show(activity.getSupportFragmentManager(), "timer");
        ShadowLooper.idleMainLooper();
        assertEquals(10, dialog.picker.getDisplayedValues().length);
        dialog.picker.setValue(2);
        dialog.rootView.findViewById(R.id.positive_button).performClick();
        assertEquals(3, Settings.getSleepTimer());
        assertEquals(600000L, nl1.a(Settings.getSleepTimer()));
        SleepTimerOptionsDialog options = new SleepTimerOptionsDialog();
        options.show(activity.getSupportFragmentManager(), "options");
        ShadowLooper.idleMainLooper();
        assertFalse(options.waitToggle.isChecked());
        options.rootView.findViewById(R.id.lay_wait).performClick();
        options.rootView.findViewById(R.id.positive_button).performClick();
        assertTrue(Settings.sleepTimerWaitTillEnd);
        assertTrue(Settings.preferences.getBoolean("SleepTimerWaitTillEnd", false));
    }

    @Test
    public void offCancelsTheTimer() {
        SleepTimers.applySleepTimer(h.app, 1);
        assertEquals("Sleep timer disabled", ShadowToast.getTextOfLatestToast());
        assertEquals(null, timer.timer);
    }
}
