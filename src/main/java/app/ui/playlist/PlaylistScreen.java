package app.ui.playlist;

/**
 * Marks the playlist screens and the main activity (ComponentRegistry.getSingleton).
 */
public interface PlaylistScreen {
}
