/*
 * Each apply call stores the value and restarts one main-thread timer, so a burst of calls ends in
 * a single delivery, DELAY_MS after the last call, carrying the last value.
 */
package filters;

import android.os.Handler;
import android.os.Looper;

/**
 * Debounces the share text: the listener hears a value once typing paused for DELAY_MS.
 */
public class ValueFilter {
    public static final long DELAY_MS = 300;

    public interface Listener {
        void onValueChanged(String value);
    }

    public Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String pending;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onValueChanged(pending);
        }
    };

    public void apply(String value) {
        pending = value;
        // Dropping the queued runnable first is what restarts the wait; without it every call
        // would still be delivered, each one DELAY_MS after it was made.
        handler.removeCallbacks(deliver);
        handler.postDelayed(deliver, DELAY_MS);
    }
}
