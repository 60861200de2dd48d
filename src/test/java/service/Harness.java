/*
 * Sets up MediaPlayerService for tests. The constructor resets the static state the service reads:
 * broadcast prefix, three preference stores, the component registry with the commands and sleep
 * timer, and the current track and player. It also installs a queue of playable tracks known to
 * ShadowMediaPlayer, makes ActivityManager report the service as running, and records local
 * broadcasts of six actions. send() creates the service on first use, then delivers each intent as
 * a start command; pump() forwards the services the app started. lastState() and last() scan the
 * recorded broadcasts and return the newest match.
 */
package service;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syterel.reelistic.MediaPlayer.MediaPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.analytics.ServicePlayerCommands;
import app.broadcast.BroadcastPrefix;
import app.core.ComponentRegistry;
import app.core.PlaylistManager;
import app.model.TrackList;
import app.playback.PlaybackService;
import app.playback2.PlaybackState2;
import app.preferences.AuthPrefs;
import app.settings.Settings;
import app.sleeptimer.SleepTimer;
import media.Track;
import prefs.AppPreferences;

/**
 * What AppBootstrap sets up for the service (prefix, preferences, registered commands, accepted
 * agreement, media permissions), a queue of playable tracks known to ShadowMediaPlayer, and the
 * service driven through its start intents. The service's local broadcasts are collected.
 */
final class Harness {
    final Application app = RuntimeEnvironment.getApplication();
    final TrackList queue = new TrackList();
    final List<Intent> broadcasts = new ArrayList<>();
    ServiceController<MediaPlayerService> controller;
    MediaPlayerService service;
    int startId;

    Harness(int tracks) {
        // The package name followed by "." becomes the prefix for every command and broadcast
        // action built below.
        BroadcastPrefix.prefix = app.getPackageName() + ".";
        Settings.preferences = app.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        Settings.resetDefaults();
        AppPreferences.preferences = app.getSharedPreferences("AutoSettings", Context.MODE_PRIVATE);
        AppPreferences.trackOrderIdLoaded = false;
        AuthPrefs.preferences = app.getSharedPreferences("AuthorizationSettings", Context.MODE_PRIVATE);
        AuthPrefs.preferences.edit().putBoolean("UserAgreementAccepted", true).commit();
        AuthPrefs.agreementAnswered = false;
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES");
        // A new list, so components registered by an earlier harness are gone before these two are
        // added.
        ComponentRegistry.instances = new ArrayList<>();
        ComponentRegistry.register(new ServicePlayerCommands(app));
        ComponentRegistry.register(new SleepTimer());
        // Cleared so the service does not start with a track or player left over from an earlier
        // test.
        PlaybackService.currentTrack = null;
        PlaybackService.mediaPlayer = null;
        for (int i = 0; i < tracks; i++) {
            queue.add(track(i, true));
        }
        // The field points at the same TrackList object, so tracks added to queue later are in the
        // playlist too.
        PlaylistManager.playlist = queue;
        // The commands reach a running service only (BasePlayerCommands asks ActivityManager).
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MediaPlayerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        IntentFilter filter = new IntentFilter();
        // These actions are prefixed the same way as the service's own, so the receiver matches
        // them.
        for (String action : new String[]{"SERVICE_STATE", "TRACK_INFO", "TRACK_POSITION", "SERVICE_SESSION_ID", "INVALIDATE_WIDGET", "FORCE_EXIT"}) {
            filter.addAction(BroadcastPrefix.withPrefix("broadcasting." + action));
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents are kept in arrival order, which lastState and last rely on.
                broadcasts.add(intent);
            }
        }, filter);
    }

    /** Track i of the queue, a file; playable ones are known to ShadowMediaPlayer. */
    Track track(int i, boolean playable) {
        Track track = new Track(2);
        // Ids are 100 + i, matching the music id that play() sends.
        track.id = 100 + i;
        track.index = i;
        track.title = "Song " + i;
        track.artist = "Artist";
        // Playable tracks use /music/songN.mp3 and the rest /music/brokenN.mp3; only the first are
        // registered below.
        track.filePath = (playable ? "/music/song" : "/music/broken") + i + ".mp3";
        track.duration = 200000;
        if (playable) {
            // MediaInfo gives a duration of 200000 ms, matching track.duration, and a preparation
            // delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, track.getUri()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        return track;
    }

    static Intent command(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), MediaPlayerService.class).setAction(BroadcastPrefix.withPrefix(action));
    }

    /** Starts the service with the intent (creating it first), then lets the main looper run. */
    void send(Intent intent) {
        if (controller == null) {
            // The service is built and created only on the first send; later calls reuse the same
            // controller and instance.
            controller = Robolectric.buildService(MediaPlayerService.class, intent).create();
            service = controller.get();
        }
        // ++startId gives start ids 1, 2, 3 and so on, one per command.
        controller.withIntent(intent).startCommand(0, ++startId);
        ShadowLooper.idleMainLooper();
    }

    void send(String action) {
        send(command(action));
    }

    /** Delivers the commands the app sent through ServicePlayerCommands. */
    void pump() {
        Intent next;
        // Runs until no started service is left, so intents started while delivering earlier ones
        // are delivered too.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            send(next);
        }
    }

    /** CHOOSE_TRACK of queue entry i, then PLAY: a tap on a queue row. */
    void play(int i) {
        // Order id i and music id 100 + i match track(i).
        send(command("CHOOSE_TRACK").putExtra("KEY_TRACK_ORDER_ID", i).putExtra("KEY_TRACK_MUSIC_ID", 100L + i));
        send("PLAY");
    }

    PlaybackState2 lastState() {
        // Returns the newest SERVICE_STATE broadcast's state, or null if none arrived; endsWith
        // makes the match work whatever the prefix.
        PlaybackState2 state = null;
        for (Intent intent : broadcasts) {
            if (intent.getAction().endsWith("SERVICE_STATE")) {
                state = (PlaybackState2) intent.getSerializableExtra("KEY_SERVICE_STATE");
            }
        }
        return state;
    }

    Intent last(String action) {
        // Returns the newest broadcast whose action ends with the given text, or null if none
        // does.
        Intent found = null;
        for (Intent intent : broadcasts) {
            if (intent.getAction().endsWith(action)) {
                found = intent;
            }
        }
        return found;
    }
}
