/*
 * Robolectric tests of the sleep timer, which pauses playback when it ends. Each test starts with
 * track 0 playing, takes the SleepTimer instance from ComponentRegistry and runs its timer and
 * fade tasks directly instead of waiting in real time. The tests then check the player, the state
 * reported to the app and the stored timer option. Two tests go through the launcher's player
 * page: one from its menu through both timer dialogs, the other to the drawable on the play key.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.Fragment;

import com.syterel.reelistic.Activities.ShowcaseActivity;

import java.util.ArrayList;

import app.core.ComponentRegistry;
import app.dialog.SleepTimerDialog;
import app.dialog.SleepTimerOptionsDialog;
import app.playback.PlaybackService;
import app.playback2.PlaybackState2;
import app.player.PlayerFragment;
import app.settings.Settings;
import app.sleeptimer.SleepTimer;
import app.sleeptimer.SleepTimers;
import logging.ErrorLogger;
import quickaction.QuickPopup;
import reelistic.mod.R;
import touch.Finger;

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
        // The settings cache what they read; marking these as loaded keeps the values just set
        // from being replaced by stored ones.
        Settings.sleepTimerDecreasingLoaded = Settings.sleepTimerWaitTillEndLoaded = true;
    }

    @Test
    public void theTimerPausesPlaybackAtItsEnd() {
        Settings.sleepTimerFadingOut = false;
        Settings.sleepTimerFadingOutLoaded = true;
        SleepTimers.applySleepTimer(h.app, 3); // 10 minutes
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sleep timer set. Playback pauses at "));
        assertNotNull(timer.timer);
        // Option 3 is stored as the active timer; after the timer's task runs, the option falls
        // back to 1, the value that disables the timer, as offCancelsTheTimer shows.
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
        // The fade starts from 0.8; twenty runs bring the setting down to 0, and the next run
        // pauses and puts the setting back to 0.8.
        SleepTimer.FadeOutCurveTask fade = timer.new FadeOutCurveTask(0.8f);
        for (int tick = 1; tick <= 20; tick++) fade.run();
        assertEquals(0f, Settings.getVolume(), 0.001f);
        fade.run();
        h.pump();
        assertEquals(PlaybackState2.Paused, h.lastState());
        assertEquals(0.8f, Settings.getVolume(), 0f);
        // The service's own volume ends at 0.64, which is 0.8 × 0.8, so it differs from the
        // restored setting.
        assertEquals(0.64f, h.service.volume, 0.001f);
    }

    /** The launcher's player page, with the service's state. */
    PlayerFragment player() {
        // Launching, idling the main looper and delivering the started intents let the page
        // receive the service's state before the code searches for it.
        ShowcaseActivity activity = Robolectric.buildActivity(ShowcaseActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        h.pump();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof PlayerFragment) return (PlayerFragment) f;
        throw new AssertionError("no player page");
    }

    @Test
    public void fiveMinutesOpensTheOptionsWhoseChoicesReachTheTimer() {
        PlayerFragment player = player();
        Finger.tap(player.rootView.findViewById(R.id.btn_menu));
        // The first item of the menu's popup opens SleepTimerDialog.
        Finger.tap(((QuickPopup) player.menuPopup.popup).getListView().getChildAt(0));
        SleepTimerDialog dialog = (SleepTimerDialog) player.getChildFragmentManager().findFragmentByTag("SleepTimerDialog");
        // A tap below the wheel's middle turns it on by one: from Off to 5 minutes.
        Finger.tap(dialog.picker, dialog.picker.getWidth() / 2f, dialog.picker.getHeight() * 5 / 6f);
        Finger.hold(400);
        // A frame of the dialog's window runs the wheel's scroll.
        View root = dialog.picker.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        Finger.tap(dialog.rootView.findViewById(R.id.positive_button));
        // One step on from Off, which is stored as 1, gives 2, the 5-minute option.
        assertEquals(2, Settings.getSleepTimer());
        SleepTimerOptionsDialog options = (SleepTimerOptionsDialog) player.getChildFragmentManager().findFragmentByTag("SleepTimerOptionsDialog");
        // The toggle is unchecked because setUp turned waiting off; tapping its row turns it on,
        // and confirming stores it.
        assertFalse(options.waitToggle.isChecked());
        Finger.tap(options.rootView.findViewById(R.id.lay_wait));
        Finger.tap(options.rootView.findViewById(R.id.positive_button));
        assertTrue(Settings.preferences.getBoolean("SleepTimerWaitTillEnd", false));
        assertNotNull(timer.timer);
        timer.new SleepTimerTask().run(); // the timer's end waits for the track's end
        // With waiting on, running the task does not pause: the timer stays registered and the
        // track keeps playing.
        assertTrue(timer.registered);
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
    }

    @Test
    public void whenTheTimerPausesThePlayerPageShowsPaused() {
        PlayerFragment player = player();
        // While playing, the play key shows the key_stop_fired drawable; after the pause it must
        // show key_play.
        assertEquals(R.drawable.key_stop_fired, shadowOf(player.keyPlay.getBackground()).getCreatedFromResId());
        ArrayList<String> logged = new ArrayList<>();
        // Records the tag of every logged message so the pause can be checked for a
        // ConcurrentModificationException.
        ErrorLogger.plant(new ErrorLogger.Tree() {
            @Override
            public void log(int priority, String tag, String message) {
                logged.add(tag);
            }
        });
        // With waiting on, the task only arms the pause, and the track's completion below sets it
        // off.
        Settings.sleepTimerWaitTillEnd = true;
        timer.new SleepTimerTask().run();
        h.service.onCompletion(PlaybackService.mediaPlayer); // the track ends: the timer pauses
        ShadowLooper.idleMainLooper();
        h.pump();
        assertEquals(PlaybackState2.Paused, h.lastState());
        assertEquals(R.drawable.key_play, shadowOf(player.keyPlay.getBackground()).getCreatedFromResId());
        assertFalse(logged.toString(), logged.contains("ConcurrentModificationException"));
    }

    @Test
    public void offCancelsTheTimer() {
        // Option 1 is Off: it announces that the timer is disabled and leaves no pending timer.
        SleepTimers.applySleepTimer(h.app, 1);
        assertEquals("Sleep timer disabled", ShadowToast.getTextOfLatestToast());
        assertEquals(null, timer.timer);
    }
}
