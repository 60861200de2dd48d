/*
 * Runs audio playback as an Android service around one shared MediaPlayer, driven by a small state
 * machine held in state, previousState and the static pendingState. A start goes through
 * startTrack, which resets the player and calls prepareAsync. onPrepared then applies pendingState
 * and starts sound through applyVolume, which also follows the audioFocus level. Media session
 * callbacks turn transport buttons into dispatcher actions, and public methods handle pause,
 * resume, next, previous, seek and stop. Every change made through updateState is broadcast
 * locally unless suppressBroadcast is set. onDestroy releases the shared player and clears the
 * static track and queues.
 */
package app.playback;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;


import app.analytics.PlaybackDispatcher;
import app.analytics.ServicePlayerCommands;
import app.broadcast.BroadcastPrefix;
import app.core.ComponentRegistry;
import app.core.PlaylistManager;
import media.Track;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import logging.ErrorLogger;
import app.model.TrackList;
import app.notification.NotificationController;
import app.playback2.PlaybackState2;
import prefs.AppPreferences;
import app.settings.Settings;

import app.util.PlayerMath;
import com.syterel.mediaservice.HeadsetReceivers.WiredHeadsetReceiver;

import media.playback.AudioFocusListener;
import media.playback.AudioStreams;
import media.playback.BoundedLongQueue;
import media.playback.PlaybackSnapshot;
import media.playback.PlayerCallbacks;
import media.playback.TrackingMediaPlayer;

import java.util.LinkedList;

import reelistic.mod.R;

public abstract class PlaybackService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, PlayerCallbacks {
    /**
     * Static and shared. prepareMediaPlayer creates it lazily, and only a forced releasePlayer
     * sets it back to null.
     */
    public static TrackingMediaPlayer mediaPlayer;
    /**
     * The track being played or prepared. Its index is the queue position that QueueNavigator
     * steps from, and -1 is passed instead while this is null.
     */
    public static Track currentTrack = null;
    public static LinkedList<Intent> pendingIntents;
    /**
     * Ids of prepared tracks, offered in onPrepared only while trackHistoryEnabled is set.
     */
    public static BoundedLongQueue playedIds;
    /**
     * The state to enter once the asynchronous prepare finishes. startTrack writes it, and
     * onPrepared applies it through updateState.
     */
    public static PlaybackState2 pendingState;
    public MediaSession mediaSession;
    public MediaSession.Callback mediaSessionCallback;
    public PlaybackState2 state;
    /**
     * The state before the last updateState call. pausePlayback uses it to turn Waiting into
     * Paused or Stopped, and resumePlayback uses it to return from Waiting.
     */
    public PlaybackState2 previousState;
    public NotificationController notificationHelper;
    public WiredHeadsetReceiver headsetReceiver;
    public boolean trackHistoryEnabled;
    // 1 = no focus, 2 = ducked, 3 = focus held
    public int audioFocus = 1;
    public AudioFocusListener audioFocusListener = null;
    /**
     * Reset to 0 each time a track finishes preparing.
     */
    public int retryCount = 0;
    public boolean hasPlaylist = false;
    public boolean muted = false;
    /**
     * Set only around one updateState call in pausePlayback, so a caller can pause without
     * broadcasting the new state.
     */
    public boolean suppressBroadcast;
    /**
     * The player gain computed by PlayerMath.volumeGain from the stored setting. It is 0 while
     * muted.
     */
    public float volume;
    /**
     * The gain held while muted, so unmuting restores the level from before setMuted(true).
     */
    public float savedVolume = 0.0f;

    public abstract void onAudioSessionReady(int audioSessionId);

    /**
     * Receives the track after it has been flagged failed, together with the state that was
     * requested for it.
     */
    public abstract void onPlaybackFailed(Track track, PlaybackState2 requestedState);

    public abstract void onPlaybackStarted();

    /**
     * Called only after a forced release has freed the player and nulled the static field.
     */
    public abstract void onPlayerReleased();

    public abstract void onReadyToPlay();

    public abstract String getSessionName();

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        ServiceBroadcasts.send(this, "broadcasting.TRACK_COMPLETED");
        // Listeners hear of the completion at once. The follow-up runs one second later on a
        // Handler bound to the calling thread's looper.
        new Handler().postDelayed(new CompletionFollowUp(2, this), 1000L);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All setup runs in one try block. An exception skips the remaining steps and is only
        // reported, which can leave later fields such as audioFocusListener or headsetReceiver
        // null.
        try {
            // The state is set before the first snapshot, so the first notification shows
            // NotAssigned and the first updateState records NotAssigned as the previous state.
            this.state = this.previousState = PlaybackState2.NotAssigned;
            this.trackHistoryEnabled = Settings.isShuffle();
            Settings.load();
            this.volume = PlayerMath.volumeGain(Settings.getVolume());
            this.setupMediaSession();
            NotificationController controller = new NotificationController();
            this.notificationHelper = controller;
            PlaybackSnapshot snapshot = this.createStateSnapshot();
            // The notification is posted here only when the controller is not already in
            // foreground mode.
            if (!controller.foreground) {
                controller.update(this, snapshot);
            }
            PlaybackService.pendingIntents = new LinkedList<>();
            PlaybackService.playedIds = new BoundedLongQueue();
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // This runs after volume is computed because setMuted saves the current volume as the
            // level to restore. audioFocus is still 1 here, so only the fields change and the
            // player is not touched.
            if (Settings.isMuted()) {
                this.setMuted(true);
            }
            this.audioFocusListener = new AudioFocusListener(this.getApplicationContext(), this);
            headsetReceiver = new WiredHeadsetReceiver();
            // Captured once at creation and not refreshed afterwards.
            this.hasPlaylist = PlaylistManager.playlist != null;
        } catch (Exception ex) {
            ErrorLogger.report(ex);
        }
    }

    public final void setupMediaSession() {
        // Only on API 21 and up. On older releases mediaSession and mediaSessionCallback stay
        // null, and onDestroy checks for that before releasing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each callback turns the session command into a dispatcher action and catches any
            // exception, so the superclass call after it still runs.
            this.mediaSessionCallback = new MediaSession.Callback() {
                @Override
                public final void onCustomAction(String action, Bundle bundle) {
                    try {
                        if (action.equals(NotificationController.ACTION_CLOSE)) {
                            PlaybackDispatcher.sendServiceAction("EXIT");
                        }
                    } catch (Exception ex) {
                        ErrorLogger.report(ex);
                    }
                    super.onCustomAction(action, bundle);
                }

                @Override
                public final boolean onMediaButtonEvent(Intent intent) {
                    try {
                        // Media button intents go to the wired headset receiver as if they had
                        // been broadcast, and then to the default session handling.
                        if (PlaybackService.this.headsetReceiver != null) {
                            PlaybackService.this.headsetReceiver.onReceive(PlaybackService.this.getApplicationContext(), intent);
                        }
                    } catch (Exception ex) {
                        ErrorLogger.report(ex);
                    }
                    return super.onMediaButtonEvent(intent);
                }

                @Override
                public final void onPause() {
                    try {
                        // Play and pause both send the one toggle action. Which way it goes is
                        // decided where that action is handled, not by which button was pressed.
                        PlaybackDispatcher.sendServiceAction("TOGGLE_PLAYBACK");
                    } catch (Exception ex) {
                        ErrorLogger.report(ex);
                    }
                    super.onPause();
                }

                @Override
                public final void onPlay() {
                    try {
                        PlaybackDispatcher.sendServiceAction("TOGGLE_PLAYBACK");
                    } catch (Exception ex) {
                        ErrorLogger.report(ex);
                    }
                    super.onPlay();
                }

                @Override
                public final void onSeekTo(long position) {
                    super.onSeekTo(position);

                    try {
                        ServicePlayerCommands commands = ComponentRegistry.getInstance(ServicePlayerCommands.class);
                        if (commands != null) {
                            // The seek goes straight to the registered ServicePlayerCommands, when
                            // one exists, with the position narrowed to an int.
                            commands.seekTo((int) position);
                        }
                    } catch (Exception ex) {
                        ErrorLogger.report(ex);
                    }
                }

                @Override
                public final void onSkipToNext() {
                    try {
                        PlaybackDispatcher.sendServiceAction("NEXT");
                    } catch (Exception ex) {
                        ErrorLogger.report(ex);
                    }
                    super.onSkipToNext();
                }

                @Override
                public final void onSkipToPrevious() {
                    try {
                        PlaybackDispatcher.sendServiceAction("PREV");
                    } catch (Exception ex) {
                        ErrorLogger.report(ex);
                    }
                    super.onSkipToPrevious();
                }

                @Override
                public final void onStop() {
                    try {
                        PlaybackDispatcher.sendServiceAction("STOP");
                    } catch (Exception ex) {
                        ErrorLogger.report(ex);
                    }
                    super.onStop();
                }
            };
            this.mediaSession = new MediaSession(this, this.getSessionName() + " session");
            this.mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            MediaSession session = this.mediaSession;
            // Advertises stop, pause, play, both skips, seek and play-pause, and starts in STOPPED
            // with an unknown position at normal speed.
            PlaybackState.Builder builder = new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_STOP | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY
                            | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SKIP_TO_NEXT
                            | PlaybackState.ACTION_SEEK_TO | PlaybackState.ACTION_PLAY_PAUSE)
                    .setState(PlaybackState.STATE_STOPPED, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1.0f);
            Bundle bundle = new Bundle();
            // Adds a Close button carrying ACTION_CLOSE, which onCustomAction above turns into
            // EXIT.
            builder.addCustomAction(new PlaybackState.CustomAction.Builder(NotificationController.ACTION_CLOSE, "Close", R.drawable.ic_close).setExtras(bundle).build());
            session.setPlaybackState(builder.build());
            // The callback is attached before the session is activated, so commands that arrive
            // right after activation already have a handler.
            this.mediaSession.setCallback(this.mediaSessionCallback);
            this.mediaSession.setActive(true);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Stopped is broadcast before teardown. The forced release frees the player and clears
            // the static reference, so a later instance builds a new one.
            this.updateState(PlaybackState2.Stopped);
            this.releasePlayer(true);
            this.abandonAudioFocus();
            // The static queues are cleared and nulled here, and onCreate builds new ones.
            if (PlaybackService.playedIds != null) {
                PlaybackService.playedIds.clear();
                PlaybackService.playedIds = null;
            }
            if (PlaybackService.pendingIntents != null) {
                PlaybackService.pendingIntents.clear();
                PlaybackService.pendingIntents = null;
            }
            currentTrack = null;
            headsetReceiver = null;
            if (mediaSession != null) mediaSession.release();
        } catch (Exception ex) {
            ErrorLogger.report(ex);
        }
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            ErrorLogger.logger.log("MediaPlayer error: what = %s, extra = %s", what, extra);
            this.updateState(PlaybackState2.Stopped);
            this.releasePlayer(true);
            this.abandonAudioFocus();
        } catch (Exception ex) {
            ErrorLogger.report(ex);
        }
        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not called for it.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A Waiting state is settled through pausePlayback before the prepared track takes over.
        if (this.state == PlaybackState2.Waiting) {
            this.pausePlayback(false);
        }
        if (currentTrack != null && this.trackHistoryEnabled) {
            PlaybackService.playedIds.offer(Long.valueOf(currentTrack.id));
        }
        Track track = currentTrack;
        Intent intent = new Intent(BroadcastPrefix.withPrefix("broadcasting.TRACK_INFO"));
        intent.putExtra("KEY_TRACK_INFO", track);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        ServiceBroadcasts.sendPosition(this, 0);
        // The id and queue index are stored so that restoreLastTrack can find this track again in
        // a new service instance.
        AppPreferences.setTrackId(currentTrack.id);
        AppPreferences.setTrackOrderId(currentTrack.index);
        this.retryCount = 0;
        // The pendingState that startTrack set becomes the real state now that the player is
        // ready. Only Playing starts sound, through applyVolume.
        this.updateState(PlaybackService.pendingState);
        if (this.state == PlaybackState2.Playing) {
            notificationHelper.update(this, createStateSnapshot());
            this.applyVolume();
        } else if (this.state == PlaybackState2.Paused) {
            notificationHelper.update(this, createStateSnapshot());
            this.releasePlayer(false);
        }
        // The subclass hook runs last, after state, notification and volume are settled.
        this.onReadyToPlay();
    }

    public void pausePlayback(boolean suppressBroadcast) {
        // Nothing is sounding in Waiting, so only the state is settled: Paused if that was the
        // state before Waiting, otherwise Stopped.
        if (this.state == PlaybackState2.Waiting) {
            if (this.previousState == PlaybackState2.Paused) {
                this.updateState(PlaybackState2.Paused);
            } else {
                this.updateState(PlaybackState2.Stopped);
            }
            this.notificationHelper.update(this, createStateSnapshot());
        } else if (this.state == PlaybackState2.Playing) {
            // The position is saved before pausing, so a later restore or the end-of-track check
            // in applyVolume sees where playback stopped.
            AppPreferences.savePosition(mediaPlayer.getCurrentPosition());
            // The flag is raised just for this updateState call and cleared right after, so later
            // state changes broadcast as usual.
            this.suppressBroadcast = suppressBroadcast;
            this.updateState(PlaybackState2.Paused);
            this.suppressBroadcast = false;
            mediaPlayer.pause();
            this.notificationHelper.update(this, createStateSnapshot());
            this.releasePlayer(false);
        }
    }

    public void pauseIfActive() {
        if (this.state == PlaybackState2.Playing
                || this.state == PlaybackState2.Waiting) {
            this.pausePlayback(false);
        }
    }

    public void resumePlayback() {
        // Waiting is undone without a broadcast by going straight back to previousState, and that
        // state then picks the branch below.
        if (this.state == PlaybackState2.Waiting) {
            this.state = this.previousState;
        }
        if (this.state == PlaybackState2.Stopped
                || this.state == PlaybackState2.NotAssigned) {
            // PLAY on a fresh service: the last track played, else the queue's first.
            this.restoreLastTrack();
            if (currentTrack == null) currentTrack = QueueNavigator.next(-1, 0);
            // If focus is refused, audioFocus stays at 1, and applyVolume later pauses instead of
            // starting.
            this.requestAudioFocus();
            this.onPlaybackStarted();
            this.startTrack(currentTrack, PlaybackState2.Playing);
        } else if (this.state == PlaybackState2.Paused) {
            // The paused player is kept prepared, so no new prepare is needed: the state flips to
            // Playing and applyVolume starts sound.
            this.requestAudioFocus();
            this.onPlaybackStarted();
            this.updateState(PlaybackState2.Playing);
            this.notificationHelper.update(this, this.createStateSnapshot());
            this.applyVolume();
        }
    }

    public boolean startTrack(Track track, PlaybackState2 requestedState) {
        boolean started = false;
        if (track == null) return false;
        try {
            PlaybackService.pendingState = requestedState;
            // The state is set directly, with no broadcast, while the player is reset. Only a
            // source that was set moves it on to Preparing.
            this.state = PlaybackState2.Stopped;
            releasePlayer(false);
            prepareMediaPlayer();
            AudioStreams.configureAudioAttributes(mediaPlayer);
            // A false result means no source could be set. The track is flagged failed and the
            // subclass decides what happens next.
            if (TrackSource.setDataSource(this.getApplicationContext(), mediaPlayer, track)) {
                this.state = PlaybackState2.Preparing;
                this.notificationHelper.update(this, createStateSnapshot());

                if (PlaybackService.pendingState == PlaybackState2.Playing) {
                    this.onPlaybackStarted();
                }
                mediaPlayer.prepareAsync();
                // The result is true only once prepareAsync has been called. onPrepared then
                // finishes the start.
                started = true;
            } else {
                track.failed = true;
                this.onPlaybackFailed(track, requestedState);
            }
        } catch (Exception ex) {
            // Any exception during setup is handled like a failed source. The log includes title,
            // id and URI when the track has a URI.
            if (track.getUri() != null) {
                ErrorLogger.reportWithMessage(ex, "Exception caused playing song %s, musicId = %s, uri = %s", track.title, track.id, track.getUri().toString());
            } else {
                ErrorLogger.report(ex);
            }
            track.failed = true;
            this.onPlaybackFailed(track, requestedState);
        }
        return started;
    }

    public void seekTo(int position) {
        this.seekToPosition(position, false);
    }

    public final boolean seekToPosition(int position, boolean force) {
        boolean seeked = false;
        int target = position;
        // Positions under 10 seconds snap to the start of the track: a request for 7500 seeks to
        // 0, while 12000 seeks to 12000.
        if (position < 10000) {
            target = 0;
        }
        // force allows a seek in any other state, such as Preparing. The result reports only
        // whether the state allowed the seek, so it is true even when the player already sat at
        // the target.
        if (this.state == PlaybackState2.Playing
                || this.state == PlaybackState2.Paused
                || this.state == PlaybackState2.Waiting
                || force) {
            if (mediaPlayer.getCurrentPosition() != target) {
                mediaPlayer.seekTo(target);
                ServiceBroadcasts.sendPosition(this, mediaPlayer.getCurrentPosition());
                this.notificationHelper.update(this, createStateSnapshot());
            }
            seeked = true;
        }
        return seeked;
    }

    public final void applyVolume() {
        // Without focus nothing may sound: a playing player is paused and its volume is left as it
        // is.
        if (audioFocus == 1) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            return;
        }
        // Ducked focus plays at a fixed 10% gain. Held focus uses the stored gain, which is 0
        // while muted.
        if (audioFocus == 2) {
            mediaPlayer.setVolume(0.10f, 0.10f);
        } else {
            mediaPlayer.setVolume(volume, volume);
        }
        int position = AppPreferences.getTrackPosition();
        // A saved position at or past duration minus 10 restarts the track. For example, 239995
        // with a duration of 240000 seeks to 0 instead of resuming at the very end.
        if (currentTrack != null && (position >= currentTrack.duration - 10L)) {
            this.seekTo(0);
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public final void prepareMediaPlayer() {
        TrackingMediaPlayer player = mediaPlayer;
        // The first use builds the player once. Later calls only reset it, which returns it to the
        // idle state that MediaPlayer requires before a new data source is set.
        if (player == null) {
            mediaPlayer = new TrackingMediaPlayer();
            // The partial wake lock keeps the CPU running while audio plays with the screen off.
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            // A seek lands after seekTo returns: the app hears the new position once it has.
            mediaPlayer.setOnSeekCompleteListener(seeked -> ServiceBroadcasts.sendPosition(this, seeked.getCurrentPosition()));
            // The player starts silent, and applyVolume raises the gain once playback is allowed.
            mediaPlayer.setVolume(0.0f, 0.0f);
            // The new audio session id goes both to the subclass hook and to a local broadcast.
            onAudioSessionReady(mediaPlayer.getAudioSessionId());
            MediaPlayer created = mediaPlayer;
            if (created != null) {
                int audioSessionId = created.getAudioSessionId();
                Intent intent = new Intent(BroadcastPrefix.withPrefix("broadcasting.SERVICE_SESSION_ID"));
                intent.putExtra("KEY_SERVICE_SESSION_ID", audioSessionId);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else {
            player.reset();
        }
    }

    public void releasePlayer(boolean forceRelease) {
        // Only a forced release frees the player. With false nothing happens and the player stays
        // set up for reuse by prepareMediaPlayer.
        if (forceRelease && mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            PlaybackService.mediaPlayer = null;
            onPlayerReleased();
        }
    }

    public void stopPlayback(boolean force) {
        // Runs from Playing, Waiting or Paused, or from any state when forced.
        if (this.state == PlaybackState2.Playing
                || this.state == PlaybackState2.Waiting
                || this.state == PlaybackState2.Paused
                || force) {
            // The position is saved only from Playing or Paused, so a later restoreLastTrack can
            // resume from there.
            if (this.state == PlaybackState2.Playing
                    || this.state == PlaybackState2.Paused) {
                AppPreferences.savePosition(mediaPlayer.getCurrentPosition());
            }
            this.updateState(PlaybackState2.Stopped);
            this.releasePlayer(true);
            this.abandonAudioFocus();
            NotificationController controller = this.notificationHelper;
            // stopForeground(false) leaves the notification posted, and cancelAll then removes
            // every notification this app has posted.
            stopForeground(false);
            controller.foreground = false;
            controller.stopped = true;
            try {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            } catch (Exception ex) {
                ErrorLogger.report(ex);
            }
            this.stopSelf();
            // After stopSelf the state is set to NotAssigned without a broadcast. Listeners last
            // heard Stopped, and resumePlayback treats the service as fresh.
            this.state = PlaybackState2.NotAssigned;
        }
    }

    public final void setMuted(boolean willBeMuted) {
        if (willBeMuted == true) {
            // Repeated mute calls are ignored, so savedVolume keeps the level from before the
            // first one.
            if (!this.muted) {
                this.muted = true;
                this.savedVolume = volume;
                volume = 0.0f;
                // The player is touched only while focus is held. With focus 1 or 2 only the
                // fields change, and the player keeps its gain until applyVolume runs.
                if (this.audioFocus == 3) {
                    MediaPlayer player = mediaPlayer;
                    if (player != null) {
                        player.setVolume(0.0f, 0.0f);
                    }
                }
            }
        } else if (this.muted) {
            float restored = this.savedVolume;
            volume = restored;
            if (audioFocus == 3) {
                MediaPlayer player = mediaPlayer;
                if (player != null) {
                    player.setVolume(restored, restored);
                }
            }
            this.muted = false;
        }
    }

    public void skipToNext() {
        // On a fresh service this first recovers the saved track, so the next track is found from
        // its index.
        this.restoreLastTrack();
        if (this.state == PlaybackState2.Waiting) {
            this.pausePlayback(false);
        }
        // A service that is Stopped, including one that Waiting settled into Stopped, does not
        // skip.
        if (this.state == PlaybackState2.Playing || this.state == PlaybackState2.Paused || this.state == PlaybackState2.NotAssigned) {
            // -1 is passed when there is no current track. At the end of the queue a playable
            // track stays current; one that failed is dropped.
            Track next = QueueNavigator.next(currentTrack != null ? currentTrack.index : -1, 0);
            if (next == null && currentTrack != null && !currentTrack.failed) {
                return;
            }
            currentTrack = next;
            if (currentTrack != null) {
                this.requestAudioFocus();
                // The new track inherits the current state, so a skip while paused prepares the
                // track without starting sound.
                this.startTrack(currentTrack, this.state);
            }
        }
    }

    /**
     * Past 10000 ms the current track restarts; otherwise QueueNavigator.previous picks a track from the current
     * index.
     */
    public void rewindOrPrevious() {
        if (this.state == PlaybackState2.Waiting) {
            this.pausePlayback(false);
        }
        if (this.state == PlaybackState2.Playing || this.state == PlaybackState2.Paused) {
            if (mediaPlayer.getCurrentPosition() > 10000) {
                mediaPlayer.seekTo(0);
                // Both the new position and the unchanged state are broadcast, so listeners redraw
                // after the restart.
                ServiceBroadcasts.sendPosition(this, mediaPlayer.getCurrentPosition());
                ServiceBroadcasts.sendState(this, this.state);
            } else {
                if (this.state == PlaybackState2.Waiting) {
                    this.pausePlayback(false);
                }
                if (this.state == PlaybackState2.Playing || this.state == PlaybackState2.Paused) {
                    Track previous = QueueNavigator.previous(currentTrack != null ? currentTrack.index : -1, 0);
                    // With no previous track, nothing changes and the current track carries on.
                    if (previous != null) {
                        currentTrack = previous;
                        this.requestAudioFocus();
                        this.startTrack(currentTrack, this.state);
                    }
                }
            }
        }
    }

    public void playFirstTrack() {
        // Pausing from Playing lands in Paused and so passes the next check. Waiting may settle
        // into Paused or Stopped, and both are accepted.
        if (this.state == PlaybackState2.Playing || this.state == PlaybackState2.Waiting) {
            this.pausePlayback(false);
        }
        if (this.state == PlaybackState2.Paused || this.state == PlaybackState2.Stopped || this.state == PlaybackState2.NotAssigned) {
            if (PlaylistManager.playlist != null) {
                TrackList playlist = PlaylistManager.playlist;
                if (playlist.size() > 0) {
                    Track track = playlist.get(0);
                    if (track != null) {
                        currentTrack = track;
                        this.requestAudioFocus();
                        // Always requests Playing, whatever the state was before.
                        this.startTrack(currentTrack, PlaybackState2.Playing);
                    }
                }
            }
        }
    }

    public final void requestAudioFocus() {
        // Full music focus is requested only when it is not already held. A refusal leaves
        // audioFocus unchanged, so a ducked value of 2 survives.
        if (this.audioFocus != 3) {
            AudioFocusListener listener = this.audioFocusListener;
            if (listener != null) {
                if (listener.audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    this.audioFocus = 3;
                }
            }
        }
    }

    public final void abandonAudioFocus() {
        // Focus is given up only when held, and audioFocus goes back to 1 only if the manager
        // grants the abandon.
        if (this.audioFocus == 3 && this.audioFocusListener != null) {
            if (this.audioFocusListener.audioManager.abandonAudioFocus(this.audioFocusListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                this.audioFocus = 1;
            }
        }
    }

    public final void restoreLastTrack() {
        if (PlaylistManager.playlist != null) {
            // Only an empty currentTrack is filled in, so a track that is already set is never
            // replaced.
            if (PlaybackService.currentTrack == null) {
                // The stored order id is read once and then cached
                if (!AppPreferences.trackOrderIdLoaded) {
                    AppPreferences.trackOrderId = AppPreferences.preferences.getInt("TrackOrderId", -1);
                    AppPreferences.trackOrderIdLoaded = true;
                }
                int trackOrderId = AppPreferences.trackOrderId;
                long trackId = AppPreferences.getTrackId();
                // A stored -1 in either value means nothing was saved, as before the first
                // onPrepared ever ran.
                if (trackOrderId != -1 && trackId != -1L) {
                    currentTrack = QueueNavigator.trackAt(trackOrderId);
                    if (currentTrack != null) {
                        int lastPosition = AppPreferences.getTrackPosition();
                        // A saved 0 needs no seek. seekTo itself snaps anything under 10000 to 0
                        // and moves the player only in Playing, Paused or Waiting.
                        if (lastPosition > 0) {
                            seekTo(lastPosition);
                        }
                    }
                }
            }
        }
    }

    public final PlaybackSnapshot createStateSnapshot() {
        PlaybackSnapshot snapshot;
        // Unless there is both a track and a player, the snapshot carries no track and position 0.
        if (PlaybackService.currentTrack != null && mediaPlayer != null) {
            snapshot = new PlaybackSnapshot(mediaSession, state, PlaybackService.currentTrack, mediaPlayer.getCurrentPosition());
        } else {
            snapshot = new PlaybackSnapshot(mediaSession, state, null, 0L);
        }
        return snapshot;
    }

    public final void updateState(PlaybackState2 newState) {
        // The old state is recorded first. pausePlayback and resumePlayback rely on it to leave
        // Waiting.
        this.previousState = this.state;
        this.state = newState;

        if (!this.suppressBroadcast) {
            ServiceBroadcasts.sendState(this, newState);
        }
    }
}
