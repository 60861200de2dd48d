/*
 * Robolectric tests of the player page inside the showcase activity. Taps, drags and holds on its
 * keys and bars are checked against the intents sent to the service. Broadcasts handed to the
 * receiver as if from the service are checked against what the page shows. setUp accepts the
 * agreement, grants media permissions, builds the activity, finds the PlayerFragment and drains
 * the intents sent during start-up, so each test sees only its own. Some tests run the playback
 * service through ServiceRunner over shadow media players with three 200 s songs, then check that
 * the position bar and the reel deck stay within a second of the player.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.broadcast.BroadcastEventReceiver;
import app.core.PlaylistManager;
import app.model.TrackList;
import app.playback.PlaybackService;
import app.broadcast.BroadcastPrefix;
import app.permissions.PermissionUtil;
import app.playback2.PlaybackState2;
import app.player.PlayerFragment;
import app.preferences.AuthPrefs;
import app.settings.Settings;
import app.visualizer.VuMeterView;
import com.syterel.layouts.Activities.Library.ActivityAllContent;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import com.syterel.reelistic.MediaPlayer.MediaPlayerService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import media.Track;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import quickaction.QuickPopup;
import reelistic.mod.R;
import service.ServiceRunner;
import touch.Finger;

/**
 * The player page (page 1 of the main pager) with the service answering through its broadcasts.
 * The reel views' package is instrumented so that the deck's clock is the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.reel.view")
public class PlayerPageTest {
    Application app;
    ShowcaseActivity activity;
    PlayerFragment player;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the activity built next already reads the accepted flag.
        AuthPrefs.preferences.edit().putBoolean("UserAgreementAccepted", true).commit();
        shadowOf(app).grantPermissions(PermissionUtil.getUngrantedMediaPermissions(app));
        activity = Robolectric.buildActivity(ShowcaseActivity.class).setup().get();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof PlayerFragment) player = (PlayerFragment) f;
        assertNotNull("the player is page 1", player);
        // The pager has to open on the player page.
        assertEquals(ShowcaseActivity.PAGE_PLAYER, activity.getCount());
        // Drains the intents sent during start-up, so a test's first actions() call holds only its
        // own.
        sentIntents();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Intents sent to the service since the last call. */
    ArrayList<Intent> sentIntents() {
        ArrayList<Intent> intents = new ArrayList<>();
        // Pops started-service intents until none remains, so the next call returns only newer
        // ones.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) intents.add(i);
        return intents;
    }

    /** Actions sent to the service since the last call, without the broadcast prefix. */
    ArrayList<String> actions() {
        ArrayList<String> actions = new ArrayList<>();
        for (Intent i : sentIntents()) actions.add(BroadcastPrefix.withoutPrefix(i.getAction()));
        return actions;
    }

    /**
     * Builds the action from the prefix and "broadcasting." plus the event name. It hands the
     * intent straight to a new receiver instead of going through the system, then runs the main
     * looper so the page has updated before the asserts.
     */
    void serviceSends(String what, Intent extras) {
        Intent intent = extras.setAction(BroadcastPrefix.withPrefix("broadcasting." + what));
        new BroadcastEventReceiver().onReceive(app, intent);
        idle();
    }

    void state(PlaybackState2 state) {
        serviceSends("SERVICE_STATE", new Intent().putExtra("KEY_SERVICE_STATE", state));
    }

    void track(String artist, String title, String album, long duration) {
        Track track = new Track(0);
        track.id = 7;
        track.artist = artist;
        track.title = title;
        track.album = album;
        track.duration = duration;
        serviceSends("TRACK_INFO", new Intent().putExtra("KEY_TRACK_INFO", track));
    }

    @Test public void playKeySendsPlayAndShowsTheStopKeyOncePlaying() {
        Finger.tap(player.keyPlay);
        assertEquals(Arrays.asList("PLAY"), actions());

        state(PlaybackState2.Playing);
        // Once the service reports Playing, the play key shows the stop drawable and a second tap
        // sends PAUSE.
        assertEquals(R.drawable.key_stop_fired, shadowOf(player.keyPlay.getBackground()).getCreatedFromResId());
        Finger.tap(player.keyPlay);
        assertEquals(Arrays.asList("PAUSE"), actions());

        state(PlaybackState2.Paused);
        assertEquals(R.drawable.key_play, shadowOf(player.keyPlay.getBackground()).getCreatedFromResId());
    }

    @Test public void forwardTapSendsNext() {
        track("Artist", "Title", "Album", 600_000);
        // Drains whatever the track info caused, so only the tap's intents are checked.
        sentIntents();

        Finger.tap(player.keyFwd);
        ArrayList<String> tap = actions();
        assertTrue(tap.toString(), tap.contains("NEXT"));
        assertFalse(tap.contains("REWIND"));
    }

    @Test public void draggingThePositionBarSeeksThere() {
        ServiceRunner runner = playThreeSongs();
        // Thirty seconds into play, the bar is dragged from 20% to 80% of its width in ten steps.
        Finger.hold(30_000);
        View bar = player.musicBar;
        Finger.drag(bar, bar.getWidth() * 0.2f, bar.getWidth() * 0.8f, bar.getHeight() / 2f, 10);
        runner.pump();
        // The player must sit within 100 ms of the time the bar maps to 80% of its width.
        assertEquals(player.musicBar.positionAt(bar.getWidth() * 0.8f), PlaybackService.mediaPlayer.getCurrentPosition(), 100);
        theBarAndTheDeckFollowThePlayer();
    }

    /** Three songs of 200 s queued, the first played from the play key by the real service. */
    ServiceRunner playThreeSongs() {
        TrackList queue = new TrackList();
        for (int i = 0; i < 3; i++) {
            Track song = new Track(2);
            song.id = 100 + i;
            song.index = i;
            song.title = "Song " + i;
            song.filePath = "/music/song" + i + ".mp3";
            song.duration = 200_000;
            // Gives each song's data source a 200 s shadow media info, so the shadow player can
            // prepare and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, song.getUri()), new ShadowMediaPlayer.MediaInfo(200_000, 0));
            queue.add(song);
        }
        PlaylistManager.playlist = queue;
        ServiceRunner runner = new ServiceRunner();
        Finger.tap(player.keyPlay);
        assertEquals(PlaybackState2.Playing, runner.pump().state);
        return runner;
    }

    /** Right after an action and still 3 s later, the bar and the deck are within 1 s of the player. */
    void theBarAndTheDeckFollowThePlayer() {
        // Checks twice, once at once and once after 3 s of held time, each within a 1 s tolerance.
        for (int i = 0; i < 2; i++) {
            int at = PlaybackService.mediaPlayer.getCurrentPosition();
            assertEquals(at, player.musicBar.getPosition(), 1000);
            assertEquals(at, player.recorderView.getCurrentPosition(), 1000);
            Finger.hold(3000);
        }
    }

    @Test public void shuffleAndRepeatAreSentAndStored() {
        player.shuffleToggle.performClick();
        // get(0) takes the first intent since the last drain. Each toggle sends its new value as
        // an extra and also stores it in Settings.
        Intent shuffle = sentIntents().get(0);
        assertTrue(shuffle.getAction().endsWith("SET_SHUFFLE"));
        assertTrue(shuffle.getBooleanExtra("KEY_SHUFFLE", false));
        assertTrue(Settings.isShuffle());

        player.repeatToggle.performClick();
        Intent repeat = sentIntents().get(0);
        assertTrue(repeat.getAction().endsWith("SET_CONTINUOUS"));
        assertTrue(repeat.getBooleanExtra("KEY_CONTINUOUS", false));
        assertTrue(Settings.isRepeat());

        player.repeatToggle.performClick();
        // The second tap turns repeat off: the extra reads false even though true is the fallback.
        assertFalse(sentIntents().get(0).getBooleanExtra("KEY_CONTINUOUS", true));
        assertFalse(Settings.isRepeat());
    }

    @Test public void trackInfoFillsArtistTitleAlbumAndDuration() {
        track("Miles Davis", "So What", "Kind of Blue", 545_000);
        View root = player.rootView;
        assertEquals("Miles Davis", ((TextView) root.findViewById(R.id.labelArtist)).getText().toString());
        assertEquals("So What", ((TextView) root.findViewById(R.id.labelTrack)).getText().toString());
        assertEquals("Kind of Blue", ((TextView) root.findViewById(R.id.labelAlbum)).getText().toString());
        assertEquals(545_000, player.musicBar.duration);

        // A position broadcast moves the bar to 60 s.
        serviceSends("TRACK_POSITION", new Intent().putExtra("KEY_TRACK_POSITION", 60_000));
        assertEquals(60_000, player.musicBar.getPosition());
    }

    /** Exit itself is tried from the launcher in StartUpTest. */
    @Test public void menuOffersSleepHelpAndExit() {
        Finger.tap(player.rootView.findViewById(R.id.btn_menu));
        QuickPopup popup = (QuickPopup) player.menuPopup.popup;
        // Exactly three items, in the order sleep, help, exit.
        assertEquals(3, popup.items.size());
        assertEquals(app.getString(R.string.action_sleep), popup.getItemAt(0).title);
        assertEquals(app.getString(R.string.action_help), popup.getItemAt(1).title);
        assertEquals(app.getString(R.string.action_exit), popup.getItemAt(2).title);
    }

    @Test public void vuMeterAsksForRecordAudioThenShowsCapturedLevels() {
        View hint = player.rootView.findViewById(R.id.tap_to_enable);
        // Without RECORD_AUDIO the hint shows, and tapping the meter asks for that permission.
        assertEquals(View.VISIBLE, hint.getVisibility());
        ((View) player.vuMeter).performClick();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.RECORD_AUDIO"));

        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        // Grants the permission and then delivers the result by hand, which has to hide the hint.
        activity.onRequestPermissionsResult(54001, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0});
        idle();
        assertEquals(View.GONE, hint.getVisibility());

        VuMeterView meter = (VuMeterView) player.vuMeter;
        // A session id from the service lets the meter create its visualizer.
        serviceSends("SERVICE_SESSION_ID", new Intent().putExtra("KEY_SERVICE_SESSION_ID", 5));
        assertNotNull(meter.getVisualizer());
        meter.getVisualizer().setCaptureSize(1024);
        state(PlaybackState2.Playing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ShadowVisualizer visualizer = shadowOf(meter.getVisualizer());
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override public int getWaveForm(byte[] waveform) {
                // Every waveform byte is 40, a steady non-zero level, so after two captures the
                // meter's left level must be above zero.
                Arrays.fill(waveform, (byte) 40);
                return 0;
            }
        });
        visualizer.triggerDataCapture();
        visualizer.triggerDataCapture();
        assertTrue(meter.displayLeft > 0);
        assertTrue(meter.getValueProvider().getLeft() > 0);
    }

    @Test public void holdingForwardWindsTheServiceAndReleasePlaysOnWhereTheBarStopped() throws Exception {
        ServiceRunner runner = playThreeSongs();
        MediaPlayerService service = runner.pump();
        // Sixteen seconds of play before the key is held.
        Finger.hold(16_000);

        long down = SystemClock.uptimeMillis();
        // Holding the forward key for 300 ms has to put the service into winding.
        Finger.send(player.keyFwd, down, MotionEvent.ACTION_DOWN, 10, 10);
        Finger.hold(300);
        runner.pump();
        assertEquals(PlaybackState2.Rewinding, service.state);
        // The deck winds from where it had played to, as the bar does.
        assertTrue(String.valueOf(player.musicBar.getPosition()), player.musicBar.getPosition() > 16_000);
        assertEquals(player.musicBar.getPosition(), player.recorderView.getCurrentPosition(), 1000);
        Finger.hold(1000);
        // About a second at 30 times the speed of play.
        long wound = player.musicBar.getPosition();
        // Starting above 16 s and winding about 30 s gives roughly 46 s, so the 40 s threshold
        // leaves slack.
        assertTrue(String.valueOf(wound), wound > 40_000);
        Thread.sleep(550); // the key tells a hold from a tap by wall-clock time
        Finger.send(player.keyFwd, down, MotionEvent.ACTION_UP, 10, 10);
        runner.pump();
        assertEquals(PlaybackState2.Playing, service.state);
        // After release the service plays on from the wound position, within 50 ms.
        assertEquals(wound, PlaybackService.mediaPlayer.getCurrentPosition(), 50);
        theBarAndTheDeckFollowThePlayer();
    }

    @Test public void theCoverShowsAgainInARecreatedViewForTheSameAlbum() {
        // Runs async tasks inline, so the cover is loaded before the assert.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        track("Artist", "Title", "Album", 200_000);
        assertNotNull(player.albumCover.getDrawable());
        // Detaching and attaching rebuilds the fragment's view. The same album sent again must
        // still show its cover there.
        player.getParentFragmentManager().beginTransaction().detach(player).commitNow();
        player.getParentFragmentManager().beginTransaction().attach(player).commitNow();
        idle();
        track("Artist", "Title", "Album", 200_000);
        assertNotNull(player.albumCover.getDrawable());
    }

    @Test public void theCoverShowsAfterALibraryScreenWasClosed() {
        // A library activity is built and destroyed first. A track with a null album must still
        // get a cover afterwards.
        Robolectric.buildActivity(ActivityAllContent.class).setup().pause().stop().destroy();
        idle();
        track("Artist", "Title", null, 200_000);
        assertNotNull(player.albumCover.getDrawable());
    }
}
