package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;

import app.broadcast.BroadcastPrefix;
import app.imaging.BitmapDecoder;
import app.playback2.PlaybackState2;
import app.settings.Settings;
import artwork.AlbumCoverStyle;
import logging.ErrorLogger;
import media.Track;
import media.playback.PlaybackSnapshot;
import reelistic.mod.R;

/**
 * The player service's media notification: title and artist, with previous, play/pause, next
 * and close buttons sending their commands to the service. The first post makes the service a
 * foreground service; later ones replace the notification. The media session's state (with its
 * custom close action) and track metadata follow each post.
 */
public final class NotificationController {
    public static final int NOTIFICATION_ID = 1;
    public static final String CHANNEL_ID = "playback";
    public static final String ACTION_CLOSE = "com.syterel.mediaservice.custom.action.close";

    /**
     * True once the service runs in the foreground; stopPlayback clears it.
     */
    public boolean foreground;
    /**
     * Set by stopPlayback, which removes the notification; updates then leave it away until the
     * next show.
     */
    public boolean stopped;

    /**
     * Posts the notification even after a stop, e.g. when a command restarts the service or a
     * notification setting changed.
     */
    public final void show(Service service, PlaybackSnapshot snapshot) {
        stopped = false;
        post(service, snapshot);
    }

    /**
     * Posts the notification for a new state, track or position.
     */
    public final void update(Service service, PlaybackSnapshot snapshot) {
        if (!stopped) {
            post(service, snapshot);
        }
    }

    public final void post(Service service, PlaybackSnapshot snapshot) {
        try {
            // Read once per post: the notification and the session's metadata show the same picture.
            Bitmap cover = cover(snapshot.currentItem);
            updateSession(snapshot, cover);
            Notification notification = build(service, snapshot, cover);
            if (!foreground) {
                service.startForeground(NOTIFICATION_ID, notification);
                foreground = true;
            } else {
                ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final Notification build(Service service, PlaybackSnapshot snapshot, Bitmap cover) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, service.getString(R.string.notification_channel_playback), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        Track track = snapshot.currentItem;
        boolean playing = snapshot.playerState == PlaybackState2.Playing;
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(track != null ? track.title : service.getString(R.string.app_name))
                .setContentText(track != null ? track.artist : null)
                .setShowWhen(false)
                .setVisibility(Notification.VISIBILITY_PUBLIC);
        if (cover != null) {
            builder.setLargeIcon(cover);
        } else {
            builder.setLargeIcon(Icon.createWithResource(service, R.drawable.art_reelistic));
        }
        Intent launch = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(service, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        if (Settings.isNotificationControls()) {
            builder.addAction(R.drawable.ic_previous, service.getString(R.string.action_previous), command(service, "PREV"));
            builder.addAction(playing ? R.drawable.ic_pause : R.drawable.ic_play,
                    service.getString(playing ? R.string.action_pause : R.string.action_play), command(service, "TOGGLE_PLAYBACK"));
            builder.addAction(R.drawable.ic_next, service.getString(R.string.action_next), command(service, "NEXT"));
            builder.addAction(R.drawable.ic_close, service.getString(R.string.action_close), command(service, "EXIT"));
            Notification.MediaStyle style = new Notification.MediaStyle().setShowActionsInCompactView(0, 1, 2);
            if (snapshot.mediaSession != null) {
                style.setMediaSession(snapshot.mediaSession.getSessionToken());
            }
            builder.setStyle(style);
        }
        return builder.build();
    }

    /**
     * The track's embedded picture when the NotificationImageType setting asks for album covers;
     * otherwise, or without one, the notification and lock screen show the app's artwork.
     */
    public static Bitmap cover(Track track) {
        if (track == null || Settings.getAlbumCoverStyle() != AlbumCoverStyle.AlbumCovers) {
            return null;
        }
        return BitmapDecoder.decode(track, 0, 0, 0);
    }

    /**
     * A command intent to the service itself (MediaPlayerService), one per action.
     */
    public final PendingIntent command(Service service, String action) {
        Intent intent = new Intent(service, service.getClass());
        intent.setAction(BroadcastPrefix.withPrefix(action));
        return PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public final void updateSession(PlaybackSnapshot snapshot, Bitmap cover) {
        MediaSession session = snapshot.mediaSession;
        if (session == null) {
            return;
        }
        int state = PlaybackState.STATE_STOPPED;
        if (snapshot.playerState == PlaybackState2.Playing) {
            state = PlaybackState.STATE_PLAYING;
        } else if (snapshot.playerState == PlaybackState2.Paused || snapshot.playerState == PlaybackState2.Waiting) {
            state = PlaybackState.STATE_PAUSED;
        }
        // Same actions and close action as PlaybackService.setupMediaSession.
        session.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_STOP | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY
                        | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SKIP_TO_NEXT
                        | PlaybackState.ACTION_SEEK_TO | PlaybackState.ACTION_PLAY_PAUSE)
                .setState(state, snapshot.position, 1.0f)
                .addCustomAction(new PlaybackState.CustomAction.Builder(ACTION_CLOSE, "Close", R.drawable.ic_close).build()).build());
        Track track = snapshot.currentItem;
        if (track != null) {
            session.setMetadata(new MediaMetadata.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, track.title)
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, track.artist)
                    .putString(MediaMetadata.METADATA_KEY_ALBUM, track.album)
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, track.duration)
                    .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, cover).build());
        }
    }
}
