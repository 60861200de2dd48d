package playlist.items;

import common.Disposable;

/**
 * Marker interface adding nothing beyond Disposable.
 */
public interface ImageSizeListener extends Disposable {}
