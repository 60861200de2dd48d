/*
 * Callback that receives a TrackList each time an event fires.
 */
package app.callback;

import app.model.TrackList;

public interface EventListener
{
	void onEvent (TrackList trackList);
}
