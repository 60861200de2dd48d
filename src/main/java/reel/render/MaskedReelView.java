/*
 * MaskedReelView subclasses ImpressionPlaylistView, forwarding the theme wrapper, width, height,
 * track list and track unchanged to its constructor, and its reset does nothing.
 */
package reel.render;

import app.impression.ImpressionPlaylistView;
import app.model.TrackList;
import media.Track;
import android.view.ContextThemeWrapper;

public final class MaskedReelView extends ImpressionPlaylistView {
    public MaskedReelView(ContextThemeWrapper contextThemeWrapper, int width, int height, TrackList trackList, Track track) {
        super(contextThemeWrapper, width, height, trackList, track);
    }

    @Override
    public final void reset() {
    }
}
