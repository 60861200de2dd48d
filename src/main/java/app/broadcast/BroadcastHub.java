/*
 * Holds static state shared by the broadcast code: the last service state, a receiver reference, a
 * soft context reference, and six listener lists. Each list is paired with the callback interface
 * its members implement. BroadcastEventReceiver writes serviceState and walks these lists to call
 * the callbacks. Components add themselves to a list to receive that event and remove themselves
 * to stop.
 */
package app.broadcast;

import android.content.Context;

import media.Track;
import app.playback2.PlaybackState2;
import app.listeners.ListenerList;

import java.lang.ref.SoftReference;

public final class BroadcastHub {

	/**
	 * A SoftReference lets the collector clear the context under memory pressure, so get() may
	 * return null and callers must check it.
	 */
	public static SoftReference<Context> contextRef;

	public static BroadcastEventReceiver receiver;
	/**
	 * This stays null until the first service-state broadcast arrives, and afterwards holds the
	 * latest state.
	 */
	public static PlaybackState2 serviceState;

	public static final ServiceStateListeners serviceStateListeners = new ServiceStateListeners();

	/**
	 * Each empty subclass fixes the element type of a ListenerList, so a static field can hold a
	 * typed list.
	 */
	public final static class ServiceStateListeners extends ListenerList<ServiceStateListener> {
	}

	public interface ServiceStateListener {
		void onServiceState(PlaybackState2 state);
	}

	public static final SessionIdListeners sessionIdListeners = new SessionIdListeners();

	public final static class SessionIdListeners extends ListenerList<SessionIdListener> {
	}

	public interface SessionIdListener {
		void onSessionId(int sessionId);
	}

	public static final TrackInfoListeners trackInfoListeners = new TrackInfoListeners();

	public final static class TrackInfoListeners extends ListenerList<TrackInfoListener> {
	}

	public interface TrackInfoListener {
		void onTrackInfo(Track track);
	}

	public static final TrackPositionListeners trackPositionListeners = new TrackPositionListeners();

	public final static class TrackPositionListeners extends ListenerList<TrackPositionListener> {
	}

	public interface TrackPositionListener {
		/**
		 * The receiver calls this only with positions of zero or more.
		 */
		void onTrackPosition(int ms);
	}

	public static final TrackCompletedListeners trackCompletedListeners = new TrackCompletedListeners();

	public final static class TrackCompletedListeners extends ListenerList<TrackCompletedListener> {

	}

	public interface TrackCompletedListener {
		void onTrackCompleted();
	}

	public static final ForceExitListeners forceExitListeners = new ForceExitListeners();
	
	public final static class ForceExitListeners extends ListenerList<ForceExitListener> {

	}

	/**
	 * Called on a force-exit broadcast. It has no payload.
	 */
	public interface ForceExitListener {
		void onForceExit();
	}
}
