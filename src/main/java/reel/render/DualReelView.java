/*
 * DualReelView subclasses ImpressionCompactView, passing the theme wrapper, width, height and
 * track straight to its constructor, and makes reset a no-op.
 */
package reel.render;

import app.impression.ImpressionCompactView;
import media.Track;
import android.view.ContextThemeWrapper;

public final class DualReelView extends ImpressionCompactView {
    public DualReelView(ContextThemeWrapper contextThemeWrapper, int width, int height, Track track) {
        super(contextThemeWrapper, width, height, track);
    }

    @Override
    public final void reset() {
    }
}
