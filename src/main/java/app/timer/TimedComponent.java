/*
 * Base class for timed components that listen for service-state and track-completed broadcasts. It
 * holds its own list of tick listeners. dispose cancels the inherited timer, then removes the
 * object from both BroadcastHub lists. The registered flag guards the removal so it happens at
 * most once.
 */
package app.timer;

import app.broadcast.BroadcastHub;
import logging.ErrorLogger;
import app.listeners.ListenerList;

public abstract class TimedComponent extends TimerHolder
		implements BroadcastHub.ServiceStateListener, BroadcastHub.TrackCompletedListener {

	public final class TimedListeners extends ListenerList<TimerTickListener> {
	}

	public static interface TimerTickListener {
		public void onTick();
	}

	public boolean registered = false;

	public final TimedListeners listeners = new TimedListeners();

	
	public final void unregisterAll() {
		// The unlocked check skips locking when the object is already unregistered. The check
		// inside the lock keeps two threads from both removing it.
		if (registered) {
			synchronized (this) {
				if (registered) {
					BroadcastHub.serviceStateListeners.remove(this);
					BroadcastHub.trackCompletedListeners.remove(this);
					registered = false;
				}
			}
		}
	}

	@Override
	public final void dispose() {
		// Each step has its own try, so a failing timer cancel does not skip unregistering.
		try {
			if (timer != null) {
				timer.cancel();
				// The timer is set to null so a second dispose does not cancel it again.
				timer = null;
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		try {
			unregisterAll();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

	}
}
