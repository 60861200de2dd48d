package playlist.items;

import lifecycle.Disposable;

/**
 * Marker interface adding nothing beyond Disposable.
 */
public interface ImageSizeListener extends Disposable {}
