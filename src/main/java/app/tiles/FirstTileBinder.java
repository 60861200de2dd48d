/*
 * Binds a target to the first Track of a queue list, applying that track's offset first; returns
 * null when the list is null or empty.
 */
package app.tiles;

import binding.Binding;

import app.model.QueueList;

import media.Track;

import core.TileTarget;

public final class FirstTileBinder
{
	public static Binding bind (QueueList list, TileTarget target)
	{
		Binding binding = null;

		if (list != null && list.size () > 0) {
			Track track = (Track) list.get (0);
			target.setOffset (track.offset);
			binding = new Binding (target, 3, track);
		}
		return binding;
	}
}
