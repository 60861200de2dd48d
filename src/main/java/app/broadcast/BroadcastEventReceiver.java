/*
 * Receives the app's broadcasts, strips the shared prefix from each action and passes the extras
 * to the matching listener list in BroadcastHub. A service-state broadcast also stores the new
 * state in BroadcastHub.serviceState before any listener runs. When that state is NotAssigned, the
 * saved track order id, track id and position are sent to ServicePlayerCommands so the player
 * resumes the last track. Every failure, including a bad cast or a throwing listener, ends in one
 * catch that logs it. A throwing listener therefore stops the rest of that event's listeners.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.ServicePlayerCommands;
import app.core.ComponentRegistry;
import logging.ErrorLogger;
import media.Track;
import app.playback2.PlaybackState2;
import prefs.AppPreferences;

public final class BroadcastEventReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {
			// withoutPrefix calls startsWith on the action, so a null action throws and is only
			// logged by the catch below.
			String action = BroadcastPrefix.withoutPrefix(intent.getAction());
			if (action.equals("broadcasting.SERVICE_STATE")) {
				PlaybackState2 serviceState = (PlaybackState2) intent.getSerializableExtra("KEY_SERVICE_STATE");
				// The state is stored before dispatch, so listeners and later readers of
				// BroadcastHub.serviceState see the new value.
				BroadcastHub.serviceState = serviceState;

				if (serviceState == PlaybackState2.NotAssigned) {
					ServicePlayerCommands playerCommands = ComponentRegistry.getInstance(ServicePlayerCommands.class);

					// the track order id is read from the preferences once and cached
					if (!AppPreferences.trackOrderIdLoaded) {
						AppPreferences.trackOrderId = AppPreferences.preferences.getInt("TrackOrderId", -1);
						AppPreferences.trackOrderIdLoaded = true;
					}
					int trackOrderId = AppPreferences.trackOrderId;
					long trackId = AppPreferences.getTrackId();

					// -1 is the default for a missing saved value. The restore is skipped when
					// either id is missing or no ServicePlayerCommands instance is registered.
					if (trackOrderId != -1 && trackId != -1 && playerCommands != null) {
						playerCommands.sendChooseTrack(trackOrderId, trackId);

						int initialTrackPosition = AppPreferences.getTrackPosition();

						// A saved position of 0 or less starts the track from the beginning, with
						// no seek.
						if (initialTrackPosition > 0)
							playerCommands.seekTo(initialTrackPosition);
					}
				}

				// A null listeners array means nobody is registered, and the event is dropped.
				if (BroadcastHub.serviceStateListeners.listeners != null)
					for (BroadcastHub.ServiceStateListener l : BroadcastHub.serviceStateListeners.listeners) {
						l.onServiceState(serviceState);
					}
			}
			else if (action.equals("broadcasting.SERVICE_SESSION_ID")) {
				// A missing extra reaches listeners as -1.
				int sessionId = intent.getIntExtra("KEY_SERVICE_SESSION_ID", -1);
				if (BroadcastHub.sessionIdListeners.listeners != null)
					for (BroadcastHub.SessionIdListener l : BroadcastHub.sessionIdListeners.listeners) {
						l.onSessionId(sessionId);
					}
			}
			else if (action.equals("broadcasting.TRACK_INFO")) {
				Track info = intent.getParcelableExtra("KEY_TRACK_INFO");

				// A track extra that is missing or null is not delivered.
				if (info != null && BroadcastHub.trackInfoListeners.listeners != null)
					for (BroadcastHub.TrackInfoListener l : BroadcastHub.trackInfoListeners.listeners) {
						l.onTrackInfo(info);
					}
			}
			else if (action.equals("broadcasting.TRACK_POSITION")) {
				int position = intent.getIntExtra("KEY_TRACK_POSITION", 0);
				// A missing extra defaults to 0 and is still delivered. Only negative positions
				// are dropped.
				if (position >= 0 ) {
					if (BroadcastHub.trackPositionListeners.listeners != null) {
						for (BroadcastHub.TrackPositionListener l :
								BroadcastHub.trackPositionListeners.listeners
						) {
							l.onTrackPosition(position);
						}
					}
				}
			}
			else if (action.equals("broadcasting.TRACK_COMPLETED")) {
				if (BroadcastHub.trackCompletedListeners.listeners != null) {
					for (BroadcastHub.TrackCompletedListener l :
							BroadcastHub.trackCompletedListeners.listeners
					) {
						l.onTrackCompleted();
					}
				}
			}
			else if (action.equals("broadcasting.FORCE_EXIT")) {
				if (BroadcastHub.forceExitListeners.listeners != null) {
					for (BroadcastHub.ForceExitListener l :
							BroadcastHub.forceExitListeners.listeners
					) {
						l.onForceExit();
					}
				}
			}
		}
		catch (Exception e) {
			// Exceptions are logged rather than rethrown, so one bad broadcast never escapes
			// onReceive.
			ErrorLogger.logError(e);
		}
	}
}
