package playlist;

import app.callback.Activatable;
import app.ui.playlist.PlaylistScreen;

import media.Track;

/**
 * Events a playlist screen gets about removing items, saving and clearing the selection.
 */
public interface PlaylistCallbacks extends Activatable, PlaylistScreen {
    void onItemRemoved(Track item);
    void onSortStarted();
    void onSortFinished();
    void onSelectionCleared();
}
