/*
 * Runnable that calls onChanged on each listener in PlaylistManager's shared set. PlaylistManager
 * posts it to the main looper.
 */
package app.core;

import java.util.ArrayList;

public final class ListenerNotifier implements Runnable {
    @Override
    public final void run() {
        ArrayList<PlaylistManager.Listener> list = PlaylistManager.listeners.listeners;
        // A null listener list means no notification at all.
        if (list != null) {
            for (PlaylistManager.Listener l : list) {
				l.onChanged();
			}
        }
    }
}
