/*
 * Robolectric tests that drive the playback service through command actions, system broadcasts and
 * audio-focus callbacks. They check the static PlaybackService.mediaPlayer and currentTrack, the
 * last state sent to the app, the notification, and the service's Wi-Fi lock and media session.
 * Settings' repeat flag, PlaylistManager's queue and the media player are statics that carry state
 * from one command to the next, so the order of commands in a test matters: a seek or a pause
 * changes what a later PREV or PLAY does. The last test clears the service and the app statics by
 * hand, as a process restart would, then checks that the stored queue, track and position come
 * back.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.syterel.reelistic.Activities.ShowcaseActivity;
import com.syterel.reelistic.App;

import androidx.fragment.app.Fragment;

import app.analytics.BasePlayerCommands;
import app.broadcast.BroadcastPrefix;
import app.core.PlaylistManager;
import app.notification.NotificationController;
import app.playback.PlaybackService;
import app.playback2.PlaybackState2;
import app.player.PlayerFragment;
import app.settings.Settings;
import database.PlaylistDatabase;
import media.Track;
import prefs.AppPreferences;
import state.QueueStore;
import state.QueueState;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    Harness h;

    @Before
    public void setUp() {
        // The tests rely on a three-track queue: indices 0 to 2, titles "Song 0" to "Song 2", and
        // id 100 for index 0, as the assertions below check.
        h = new Harness(3);
    }

    /**
     * The shadow is looked up on every call because PlaybackService.mediaPlayer is a static that
     * can be replaced, and a cached shadow would point at the old player.
     */
    static ShadowMediaPlayer player() {
        return shadowOf(PlaybackService.mediaPlayer);
    }

    @Test
    public void playOfAQueuedTrackPlaysItAndTellsTheApp() {
        h.play(0);
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        assertEquals(100L, PlaybackService.currentTrack.id);
        assertEquals(PlaybackState2.Playing, h.lastState());
        assertEquals("Song 0", ((Track) h.last("TRACK_INFO").getParcelableExtra("KEY_TRACK_INFO")).title);
        assertNotNull(h.last("SERVICE_SESSION_ID"));
        assertEquals(PlaybackService.mediaPlayer.getAudioSessionId(), App.effects.equalizer.sessionId);
    }

    @Test
    public void playOnAFreshServiceStartsTheQueue() {
        h.send("PLAY");
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        assertEquals(0, PlaybackService.currentTrack.index);
    }

    @Test
    public void commandsWaitForTheQueueToLoad() {
        // With the playlist cleared, PLAY finds nothing and currentTrack stays null; the
        // assertions after loading show that the command still takes effect once the queue
        // arrives.
        PlaylistManager.playlist = null;
        h.send("PLAY");
        assertNull(PlaybackService.currentTrack);
        PlaylistManager.playlistState = new QueueState();
        PlaylistManager.queueStore = new QueueStore(h.app);
        PlaylistManager.setPlaylist(h.queue, true); // sends PLAYLIST_LOADED
        h.pump();
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        assertEquals(0, PlaybackService.currentTrack.index);
    }

    @Test
    public void commandsActOnThePlayer() {
        h.play(0);
        h.send("NEXT");
        assertEquals(1, PlaybackService.currentTrack.index);
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        // The position is still near the start of track 1, so PREV steps back to track 0 instead
        // of restarting the track.
        h.send("PREV");
        assertEquals(0, PlaybackService.currentTrack.index);
        // 50000 ms is well past the 10 s threshold that the next PREV checks.
        h.send(Harness.command("SEEK_TO").putExtra("KEY_TRACK_POSITION", 50000));
        assertEquals(50000, PlaybackService.mediaPlayer.getCurrentPosition());
        assertNotNull(h.last("TRACK_POSITION"));
        // Past 10 s PREV restarts the track.
        h.send("PREV");
        assertEquals(0, PlaybackService.currentTrack.index);
        assertEquals(0, PlaybackService.mediaPlayer.getCurrentPosition());
        // Repeat (saved in Settings) wraps around the queue.
        Settings.setRepeat(true);
        // The position is 0 after the restart, so this PREV moves back a track; from index 0 with
        // repeat on it wraps to the last index, 2, and NEXT from 2 wraps to 0.
        h.send("PREV");
        assertEquals(2, PlaybackService.currentTrack.index);
        h.send("NEXT");
        assertEquals(0, PlaybackService.currentTrack.index);
        h.send(Harness.command("SET_VOLUME").putExtra("KEY_VOLUME", 0.5f));
        assertEquals(0.5f, player().getLeftVolume(), 0f);
        h.send(Harness.command("SET_VOLUME_MUTE").putExtra("KEY_VOLUME_MUTE", true));
        assertEquals(0f, player().getLeftVolume(), 0f);
        h.send(Harness.command("SET_SHUFFLE").putExtra("KEY_SHUFFLE", true));
        assertTrue(h.service.trackHistoryEnabled);
        assertNotNull(h.last("INVALIDATE_WIDGET"));
        // ServicePlayerCommands.pauseSilently: paused without telling the app.
        h.send(Harness.command("PAUSE").putExtra("KEY_DO_NOT_NOTIFY", true));
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        // The last state the app heard is still Playing, because the silent pause sends no state;
        // a normal PLAY and then PAUSE is needed before Paused is reported.
        assertEquals(PlaybackState2.Playing, h.lastState());
        h.send("PLAY");
        h.send("PAUSE");
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        assertEquals(PlaybackState2.Paused, h.lastState());
    }

    @Test
    public void nextOnTheLastTrackKeepsItAsTheNotificationShowsIt() {
        // Repeat is off here, so NEXT on index 2, the last track, keeps that track, and the
        // notification still names Song 2 after the pause; PREV on index 0 likewise stays at 0.
        h.play(2);
        h.send("NEXT");
        h.send("PAUSE");
        assertEquals(2, PlaybackService.currentTrack.index);
        Notification notification = shadowOf((NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotificationController.NOTIFICATION_ID);
        assertEquals("Song 2", notification.extras.getString(Notification.EXTRA_TITLE));
        h.play(0);
        h.send("PREV");
        assertEquals(0, PlaybackService.currentTrack.index);
    }

    @Test
    public void anUnplayableFileIsSkippedWithAToast() {
        // After PLAYLIST_UPDATED the service cannot play the replaced track 0, names its path in a
        // toast and moves on to index 1, which plays.
        h.queue.set(0, h.track(0, false));
        h.send("PLAYLIST_UPDATED");
        assertEquals("Unable to play media file /music/broken0.mp3", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PlaybackService.currentTrack.index);
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
    }

    @Test
    public void noPlayableTrackEndsWithoutLooping() {
        // Every track is unplayable; the test ending with currentTrack null shows that the
        // skipping stops once the queue runs out instead of cycling.
        for (int i = 0; i < 3; i++) h.queue.set(i, h.track(i, false));
        h.send("PLAYLIST_UPDATED");
        assertNull(PlaybackService.currentTrack);
    }

    @Test
    public void audioFocusLossPausesAndGainResumes() {
        h.play(0);
        // This is the listener the service registered with its last audio focus request, read from
        // the AudioManager shadow.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf((AudioManager) h.app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // A transient loss that allows ducking lowers the volume to 0.1 without pausing; a full
        // loss pauses, and a gain resumes at volume 1.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, player().getLeftVolume(), 0.001f);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        assertEquals(1f, player().getLeftVolume(), 0f);
    }

    @Test
    public void unpluggingTheWiredHeadsetPauses() {
        h.play(0);
        // A state extra of 0 on ACTION_HEADSET_PLUG means the headset was unplugged; idling the
        // main looper delivers the broadcast before the service's intents are pumped.
        h.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ShadowLooper.idleMainLooper();
        h.pump();
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        assertEquals(PlaybackState2.Paused, h.lastState());
    }

    @Test
    public void callAudioOnABluetoothHeadsetDoesNotPause() {
        h.play(0);
        // The audio of a Bluetooth headset connecting, as during a call, is not treated like an
        // unplug, so playback continues.
        h.app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_CONNECTED));
        ShadowLooper.idleMainLooper();
        h.pump();
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
    }

    @Test
    public void theWifiLockIsHeldWhilePlaying() {
        h.play(0);
        assertTrue(h.service.wifiLock.isHeld());
        h.send("NEXT");
        assertTrue(h.service.wifiLock.isHeld());
        h.send("PAUSE");
        assertFalse(h.service.wifiLock.isHeld());
        h.send("PLAY");
        assertTrue(h.service.wifiLock.isHeld());
    }

    @Test
    public void destroyingTheServiceReleasesItsMediaSession() {
        h.play(0);
        MediaSession session = h.service.mediaSession;
        h.controller.destroy();
        // The private mCallback field of the framework's MediaSession is read by reflection and is
        // expected to be null once the service is destroyed.
        assertNull(ReflectionHelpers.getField(session, "mCallback"));
    }

    @Test
    public void theNotificationCarriesTheControls() {
        h.play(0);
        Notification notification = shadowOf((NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotificationController.NOTIFICATION_ID);
        assertEquals("Song 0", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.getLargeIcon());
        // Each notification action's pending intent must carry, in this order, the prefixed form
        // of the command it sends.
        String[] actions = {"PREV", "TOGGLE_PLAYBACK", "NEXT", "EXIT"};
        assertEquals(actions.length, notification.actions.length);
        for (int i = 0; i < actions.length; i++) {
            assertEquals(BroadcastPrefix.withPrefix(actions[i]), shadowOf(notification.actions[i].actionIntent).getSavedIntent().getAction());
        }
        // EXIT stops playback, removes the notification and tells the app to close.
        h.send("EXIT");
        // The service must have left the foreground, and FORCE_EXIT is the broadcast that tells
        // the app to close.
        assertTrue(shadowOf(h.service).isForegroundStopped());
        assertNotNull(h.last("FORCE_EXIT"));
    }

    @Test
    public void aNewProcessBringsBackTheQueueTheTrackAndItsPosition() {
        PlaylistManager.playlist = null;
        PlaylistManager.addAllItems(h.queue, true); // as the library or an opened .m3u file does
        // Track 1 is played and then paused at 30000 ms; these are the values the restarted app is
        // expected to restore.
        h.play(1);
        h.send(Harness.command("SEEK_TO").putExtra("KEY_TRACK_POSITION", 30000));
        h.send("PAUSE");
        // The process ends: the service and the app's statics go, and the app starts anew.
        h.controller.destroy();
        h.controller = null;
        h.app.onTerminate();
        // Otherwise these statics would outlive the destroyed service in the one test JVM and hide
        // whether restoring works; clearing them makes onCreate start from the stored state alone.
        PlaybackService.mediaPlayer = null;
        AppPreferences.trackOrderIdLoaded = false;
        BasePlayerCommands.pendingIntents.clear();
        h.app.onCreate();
        // The launcher starts the service, which reports NotAssigned; the app's receiver answers
        // with the stored track and position.
        ShowcaseActivity launcher = Robolectric.buildActivity(ShowcaseActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Two rounds of intents: the launcher's start, then the answer from the app's receiver
        // described above.
        h.pump();
        h.pump();
        PlayerFragment page = null;
        for (Fragment f : launcher.getSupportFragmentManager().getFragments())
            if (f instanceof PlayerFragment) page = (PlayerFragment) f;
        assertEquals(30000, page.musicBar.getPosition());
        assertEquals(30000, page.recorderView.getCurrentPosition());
        assertEquals(3, PlaylistManager.playlist.size());
        assertEquals("Song 2", PlaylistManager.playlist.get(2).title);
        assertEquals(1, PlaybackService.currentTrack.index);
        // The service comes back Paused on track 1 with the player at 30000 ms, and a later PLAY
        // starts from there.
        assertEquals(PlaybackState2.Paused, h.service.state);
        assertEquals(30000, PlaybackService.mediaPlayer.getCurrentPosition());
        h.send("PLAY");
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        assertTrue(new PlaylistDatabase(h.app).getPlaylists().isEmpty());
    }
}
