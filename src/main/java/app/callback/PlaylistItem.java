package app.callback;

/**
 * Entries of PlayerPagerAdapter.REGISTRY; it declares nothing.
 */
public interface PlaylistItem {
}
