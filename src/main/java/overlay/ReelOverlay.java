package overlay;

import java.util.ArrayList;

import app.model2.EnvelopeState;
import drawing.DrawItem;

/**
 * The parts of one reel (ids 17-27), each drawn at the origin and placed by ReelLayer.
 */
public final class ReelOverlay {
    public final EnvelopeState reel;
    public final ArrayList<DrawItem> items = new ArrayList<>();

    public ReelOverlay(EnvelopeState reel) {
        this.reel = reel;
    }
}
