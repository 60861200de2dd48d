// Stand-in for the billing client: it connects at once, owns nothing and never grants a purchase
// (billing answers unpaid).
package app.core;

import android.app.Activity;

public final class ServiceManager {
    public final ItemCache itemCache = new ItemCache();
    public ConnectionListener listener;

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    public void startConnection(ConnectionListener listener) {
        this.listener = listener;
        listener.onConnected();
    }

    public void endConnection() {
        if (listener != null) listener.onDisconnected();
        listener = null;
    }

    /** The purchase flow is never completed: nothing is bought. */
    public void purchase(Activity activity, String productId) {}
}
