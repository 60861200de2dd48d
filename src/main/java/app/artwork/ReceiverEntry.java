/*
 * Pairs a widget's broadcast receiver with the wall-clock time, in milliseconds, at which the
 * entry was created.
 */
package app.artwork;

import android.content.BroadcastReceiver;

import app.widget.WidgetUpdateReceiver;

public final class ReceiverEntry {
    public final long timestamp;

    public final BroadcastReceiver receiver;

    public ReceiverEntry(WidgetUpdateReceiver r) {
        timestamp = System.currentTimeMillis();
        receiver = r;
    }
}
