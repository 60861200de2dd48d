/*
 * Keeps one local broadcast receiver per app widget id. Registering for an id first unregisters
 * the receiver already stored for it, then stores and registers the new one. All of this happens
 * under one static lock, so concurrent calls do not interleave. Each receiver gets a freshly built
 * filter for five prefixed actions covering service state, session id, track info, track position
 * and widget invalidation.
 */
package app.artwork;

import android.content.Context;
import android.content.IntentFilter;
import android.util.SparseArray;

import app.broadcast.BroadcastPrefix;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.widget.WidgetUpdateReceiver;

import java.lang.ref.WeakReference;

public final class ReceiverRegistry {

    public static final Object lock = new Object();
    public static final SparseArray<ReceiverEntry> receivers = new SparseArray<>();
    public static WeakReference<Context> appContext;

    public static IntentFilter createFilter() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastPrefix.withPrefix("broadcasting.SERVICE_STATE"));
        filter.addAction(BroadcastPrefix.withPrefix("broadcasting.SERVICE_SESSION_ID"));
        filter.addAction(BroadcastPrefix.withPrefix("broadcasting.TRACK_INFO"));
        filter.addAction(BroadcastPrefix.withPrefix("broadcasting.TRACK_POSITION"));
        filter.addAction(BroadcastPrefix.withPrefix("broadcasting.INVALIDATE_WIDGET"));
        return filter;
    }

    public static void register(Context context, int appWidgetID, WidgetUpdateReceiver receiver) {

        synchronized (ReceiverRegistry.lock) {

            ReceiverEntry entry1 = ReceiverRegistry.receivers.get(appWidgetID);
            if (entry1 != null) {
                try {
                    // Any failure while unregistering the old receiver is swallowed, so the new
                    // receiver is still stored and registered.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(entry1.receiver);
                }
                catch (Exception ignored) {
                }
            }

            ReceiverRegistry.receivers.append(appWidgetID, new ReceiverEntry(receiver));
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, ReceiverRegistry.createFilter());
        }
    }
}
