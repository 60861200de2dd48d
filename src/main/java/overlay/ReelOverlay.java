package overlay;

import java.util.ArrayList;

import app.model2.ReelInfo;
import drawing.DrawItem;

/**
 * The parts of one reel (ids 17-27), each drawn at the origin and placed by ReelLayer.
 */
public final class ReelOverlay {
    public final ReelInfo reel;
    public final ArrayList<DrawItem> items = new ArrayList<>();

    public ReelOverlay(ReelInfo reel) {
        this.reel = reel;
    }
}
