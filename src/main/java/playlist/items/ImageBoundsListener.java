package playlist.items;

import lifecycle.Disposable;

/**
 * Marker interface adding nothing beyond Disposable.
 */
public interface ImageBoundsListener extends Disposable {}
