/*
 * SimpleReelView subclasses ImpressionTrackView, passing the theme wrapper, width, height and
 * track through unchanged, and overrides reset to do nothing.
 */
package reel.render;

import app.impression.ImpressionTrackView;
import media.Track;
import android.view.ContextThemeWrapper;

public final class SimpleReelView extends ImpressionTrackView {
    public SimpleReelView(ContextThemeWrapper contextThemeWrapper, int width, int height, Track track) {
        super(contextThemeWrapper, width, height, track);
    }

    @Override
    public final void reset() {
    }
}
