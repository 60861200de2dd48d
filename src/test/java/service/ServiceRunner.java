package service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syterel.reelistic.MediaPlayer.MediaPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.playback.PlaybackService;

/**
 * The player service as the system runs it beside a launched app: the intents the app started go,
 * in order, to one service instance, created by the first of them.
 */
public final class ServiceRunner {
    ServiceController<MediaPlayerService> controller;
    int startId;

    public ServiceRunner() {
        PlaybackService.currentTrack = null;
        PlaybackService.mediaPlayer = null;
    }

    /** Delivers the intents started since the last call, letting the main looper run after each. */
    public MediaPlayerService pump() {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (controller == null) controller = Robolectric.buildService(MediaPlayerService.class, next).create();
            controller.withIntent(next).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller == null ? null : controller.get();
    }
}
