package playlist;

import app.callback.Activatable;
import app.ui.playlist.PlaylistScreen;

import media.Track;

/**
 * Events a playlist screen gets about scrolling to an item, sorting and showing the add menu.
 */
public interface PlaylistCallbacks extends Activatable, PlaylistScreen {
    void scrollToItem(Track item);
    void onSortStarted();
    void onSortFinished();
    void showAddMenu();
}
