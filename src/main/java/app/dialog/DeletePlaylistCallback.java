/*
 * Confirmation handler for deleting one playlist: on the positive answer it deletes the playlist
 * from the database by id, removes the same Playlist object from the dialog's adapter, refreshes
 * the list and updates the empty notice.
 */
package app.dialog;

import adapters.PlaylistAdapter;
import database.PlaylistDatabase;
import logging.ErrorLogger;
import models.Playlist;

public final class DeletePlaylistCallback implements BaseDialog.PositiveListener {

    public final PlaylistSelectionDialog dialog;
    public final int playlistId;
    public final Playlist playlist;

    public DeletePlaylistCallback(PlaylistSelectionDialog dialog, int playlistId, Playlist playlist) {
        this.dialog = dialog;
        this.playlistId = playlistId;
        this.playlist = playlist;
    }

    @Override
    public final void onPositiveClick() {
        try {
            PlaylistAdapter adapter = (PlaylistAdapter) dialog.listView.getAdapter();
            // If the database delete throws, the adapter is left unchanged and the error is
            // logged.
            new PlaylistDatabase(dialog.getContext()).deletePlaylist(playlistId);
            adapter.remove(playlist);
            adapter.notifyDataSetChanged();
            dialog.updateEmptyView();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
