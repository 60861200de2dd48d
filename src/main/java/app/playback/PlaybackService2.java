/*
 * Routes playback commands that arrive as intents to the player. onStartCommand filters them, and
 * dispatchIntent either runs them or queues them in pendingIntents until a playlist is loaded and
 * the service is neither Retrieving nor Preparing. handleCommand maps each prefix-stripped action
 * to a player call or a local broadcast, and onReadyToPlay replays the queue once the service can
 * act. State, currentTrack, mediaPlayer and hasPlaylist are shared with the base class.
 */
package app.playback;

import android.content.Intent;
import android.media.MediaPlayer;



import app.broadcast.BroadcastPrefix;
import logging.ErrorLogger;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import media.Track;
import app.notification.NotificationController;
import media.playback.PlaybackSnapshot;
import app.playback2.PlaybackState2;

public abstract class PlaybackService2 extends PlaybackService {

    public final void dispatchIntent(Intent intent) {
        final String action = BroadcastPrefix.withoutPrefix(intent.getAction());
        // Handle playlist loaded action separately.
        if (action.equals("PLAYLIST_LOADED")) {
            // Marking the playlist present before draining lets queued intents run now instead of
            // being queued again.
            hasPlaylist = true;
            onReadyToPlay();
            return;
        }

        // Handle STOP and EXIT actions immediately.
        if (action.equals("STOP") || action.equals("EXIT")) {
            // This lets them take effect while a track is Retrieving or Preparing, or before any
            // playlist exists.
            handleAction(intent);
            return;
        }

        final PlaybackState2 currentState = state;
        // If service is in retrieval or preparing state or has no playlist,
        // queue the intent and return immediately.
        if (currentState == PlaybackState2.Retrieving ||
                currentState == PlaybackState2.Preparing ||
                !hasPlaylist) {
            pendingIntents.offerLast(intent);
        } else {
            // Otherwise, handle the action immediately.
            handleAction(intent);
        }
    }

    public final void handleAction(Intent intent) {
        // Remove the broadcast prefix from the action.
        handleCommand(intent, BroadcastPrefix.withoutPrefix(intent.getAction()));
    }

    /**
     * A null action and any action not matched below are ignored; intent extras supply each
     * command's arguments, with the defaults shown when an extra is missing.
     */
    public void handleCommand(Intent intent, String action) {
        if (action == null) return;
        // A held seek key winds from the silent pause it began with; any command but a query ends
        // the wind in that paused state, first of all the release's SEEK_TO, NEXT or PREV.
        if (state == PlaybackState2.Rewinding && !action.equals("REWIND") && !action.startsWith("GET_")) {
            updateState(previousState);
        }
        if (action.equals("GET_STATE")) {
            ServiceBroadcasts.sendState(this, state);

            // Track info and position follow the state only while a track is loaded and Playing or
            // Paused, so a query in any other state gets the state alone.
            final PlaybackState2 currentState = state;
            if (currentState == PlaybackState2.Playing || currentState == PlaybackState2.Paused) {
                final Track track = currentTrack;
                if (track != null) {
                    final Intent broadcast = new Intent(BroadcastPrefix.withPrefix("broadcasting.TRACK_INFO"));

                    broadcast.putExtra("KEY_TRACK_INFO", track);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

                    ServiceBroadcasts.sendPosition(this, mediaPlayer.getCurrentPosition());
                }
            }
        } else if (action.equals("GET_SESSION_ID")) {
            final MediaPlayer player = mediaPlayer;
            if (player != null) {
                final int sessionId = player.getAudioSessionId();
                final Intent broadcast = new Intent(BroadcastPrefix.withPrefix("broadcasting.SERVICE_SESSION_ID"));
                broadcast.putExtra("KEY_SERVICE_SESSION_ID", sessionId);

                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
            }
        } else if (action.equals("GET_POSITION")) {
            final PlaybackState2 currentState = state;
            if (currentState == PlaybackState2.Playing ||
                    currentState == PlaybackState2.Paused) {
                ServiceBroadcasts.sendPosition(this, mediaPlayer.getCurrentPosition());
            }
        } else if (action.equals("SET_SHUFFLE")) {
            trackHistoryEnabled = intent.getBooleanExtra("KEY_SHUFFLE", false);
            ServiceBroadcasts.send(this, "broadcasting.INVALIDATE_WIDGET");
        } else if (action.equals("SET_CONTINUOUS")) {
            intent.getBooleanExtra("KEY_CONTINUOUS", true);

            ServiceBroadcasts.send(this, "broadcasting.INVALIDATE_WIDGET");
        } else if (action.equals("PLAYLIST_UPDATED")) {
            playFirstTrack();
        } else if (action.equals("CHOOSE_TRACK")) {
            // A track is started, paused, only when the entry at the given queue position has the
            // expected id. The lookup overwrites currentTrack either way, so a mismatch or a
            // missing entry changes currentTrack without starting anything.
            final int trackOrderId = intent.getIntExtra("KEY_TRACK_ORDER_ID", -1);
            final long trackMusicId = intent.getLongExtra("KEY_TRACK_MUSIC_ID", -1);

            currentTrack = QueueNavigator.trackAt(trackOrderId);
            if (currentTrack != null) {
                if (currentTrack.id == trackMusicId) {
                    startTrack(currentTrack, PlaybackState2.Paused);
                }
            }
        } else if (action.equals("SEEK_TO")) {
            seekTo(intent.getIntExtra("KEY_TRACK_POSITION", -1));
        } else if (action.equals("REWIND")) {
            updateState(PlaybackState2.Rewinding);
        } else if (action.equals("PLAY")) {
            resumePlayback();
        } else if (action.equals("TOGGLE_PLAYBACK")) {
            // After the last track is restored, Paused, Stopped and NotAssigned resume; every
            // other state pauses with the flag false, as a plain PAUSE does.
            restoreLastTrack();

            final PlaybackState2 currentState = state;
            if (currentState == PlaybackState2.Paused ||
                    currentState == PlaybackState2.Stopped ||
                    currentState == PlaybackState2.NotAssigned) {
                resumePlayback();
            } else {
                pausePlayback(false);
            }
        } else if (action.equals("PAUSE")) {
            // ServicePlayerCommands.pauseSilently flags its PAUSE with KEY_DO_NOT_NOTIFY.
            pausePlayback(intent.getBooleanExtra("KEY_DO_NOT_NOTIFY", false));
        } else if (action.equals("PAUSE_SILENT")) {
            pausePlayback(true);
        } else if (action.equals("STOP")) {
            stopPlayback(true);
        } else if (action.equals("PREV")) {
            rewindOrPrevious();
        } else if (action.equals("NEXT")) {
            skipToNext();
        } else if (action.equals("SET_VOLUME")) {
            // The volume is always stored, but it reaches the player only while audioFocus equals
            // 3.
            volume = intent.getFloatExtra("KEY_VOLUME", 1.0f);
            if (audioFocus == 3) {
                final MediaPlayer player = mediaPlayer;
                if (player != null) player.setVolume(volume, volume);
            }
        } else if (action.equals("SET_VOLUME_MUTE")) {
            setMuted(intent.getBooleanExtra("KEY_VOLUME_MUTE", false));
        } else if (action.equals("PAUSE_BECOMING_NOISY")) {
            pauseIfActive();
        } else if (action.equals("HEADSET_PLUGGED")) {
            // A plugged headset resumes only a paused player, so it never starts playback from
            // Stopped.
            if (state != PlaybackState2.Paused) return;
            resumePlayback();
        } else if (action.equals("EXIT")) {
            stopPlayback(true);
            ServiceBroadcasts.send(this, "broadcasting.FORCE_EXIT");
        } else if (action.equals("RESEND_NOTIFICATION")) {
            if (notificationHelper != null &&
                    currentTrack != null) {
                notificationHelper.show(this, createStateSnapshot());
            }
        } else if (action.equals("REQUEST_AUDIO_FOCUS")) {
            // While Playing with audioFocus other than 3, a silent pause followed by
            // resumePlayback restarts playback without announcing the pause.
            if (state == PlaybackState2.Playing && audioFocus != 3) {
                pausePlayback(true);
                resumePlayback();
            }
        }
    }

    @Override
    public final void onReadyToPlay() {
        // The size is read once before draining. An intent that dispatchIntent queues again,
        // because the state is again Retrieving or Preparing, lands at the tail and is not polled
        // in this pass, so the loop always ends after exactly size polls.
        final int size = pendingIntents.size();
        for (int index = 0; index < size; ++index) {
            dispatchIntent(pendingIntents.pollFirst());
        }
    }

    @Override public final int onStartCommand(Intent intent, int flags, int startId) {
        try{
            // Whenever the service is not yet in the foreground, the notification is shown before
            // anything else, using a snapshot with no track and position 0.
            final NotificationController controller = notificationHelper;
            final PlaybackSnapshot snapshot = new PlaybackSnapshot(mediaSession, state, null, 0L);
            if (!controller.foreground) {
                controller.show(this, snapshot);
            }

            // Check if intent is valid.
            if (intent != null) {
                // A null intent, an intent without an action and a KEEP_ALIVE intent only keep the
                // service running. Every path returns START_NOT_STICKY, so the system does not
                // recreate the service after killing it unless it is started again.
                if (intent.getAction() == null) {
                    return START_NOT_STICKY;
                }
                // Ignore KEEP_ALIVE intents.
                if (intent.getAction().equals(BroadcastPrefix.withPrefix("KEEP_ALIVE")))
                    return START_NOT_STICKY;
                dispatchIntent(intent);
            }
        }catch (Exception e){
            ErrorLogger.log(e);
        }
        return START_NOT_STICKY;
    }
}
