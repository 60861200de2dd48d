/*
 * Clears PlaylistManager's playlist when the dialog's positive button is pressed, then calls
 * setActive(false) on the stored fragment to refresh it; any exception is logged.
 */
package playlist;

import app.core.PlaylistManager;
import app.dialog.BaseDialog;
import logging.ErrorLogger;

/**
 * Clears entire playlist when user confirms.
 */
public final class RemoveAllListener implements BaseDialog.PositiveListener {

    public final PlaylistBaseFragment fragment;

    public RemoveAllListener(PlaylistBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveClick() {
        try {
            PlaylistManager.clearPlaylist();
            fragment.setActive(false);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
