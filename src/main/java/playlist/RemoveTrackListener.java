/*
 * Runs when the user confirms the removal dialog: it removes the track through PlaylistManager,
 * then calls setActive(false) on the owning fragment, and logs any failure.
 */
package playlist;

import app.core.PlaylistManager;
import app.dialog.BaseDialog;

import logging.ErrorLogger;

import media.Track;

public final class RemoveTrackListener implements BaseDialog.PositiveListener {

    public final Track item;
    public final TrackListFragment owner;

    public RemoveTrackListener(TrackListFragment fragment, Track track) {
        this.owner = fragment;
        this.item = track;
    }

    @Override
    public final void onPositiveClick() {
        try {
            PlaylistManager.removeItem(item);
            // Runs only after removeItem returns normally, since an exception skips straight to
            // the log.
            owner.setActive(false);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
