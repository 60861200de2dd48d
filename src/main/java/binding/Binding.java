package binding;

import core.TileTarget;
import media.Track;

/**
 * A track bound to a tile target, with the kind of binding.
 */
public final class Binding {
    public final TileTarget target;
    public final int type;
    public final Track track;

    public Binding(TileTarget target, int type, Track track) {
        this.target = target;
        this.type = type;
        this.track = track;
    }
}
