package app.playback;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.broadcast.BroadcastPrefix;
import app.playback2.PlaybackState2;

/**
 * The player service's answers to the app: local broadcasts that BroadcastEventReceiver and the
 * widget receivers pick up.
 */
public final class ServiceBroadcasts {
    /**
     * An answer without extras, such as "broadcasting.TRACK_COMPLETED".
     */
    public static void send(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BroadcastPrefix.withPrefix(action)));
    }

    /**
     * The playing position in milliseconds.
     */
    public static void sendPosition(Context context, int position) {
        Intent intent = new Intent(BroadcastPrefix.withPrefix("broadcasting.TRACK_POSITION"));
        intent.putExtra("KEY_TRACK_POSITION", position);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendState(Context context, PlaybackState2 state) {
        Intent intent = new Intent(BroadcastPrefix.withPrefix("broadcasting.SERVICE_STATE"));
        intent.putExtra("KEY_SERVICE_STATE", state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
