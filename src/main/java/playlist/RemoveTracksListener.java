/*
 * Runs when removal of the selected rows is confirmed. Under PlaylistManager.lock it removes each
 * selected row's track from the playlist by that track's index, then reindexes and updates the
 * playlist state. Afterwards, outside the lock, it sends "PLAYLIST_UPDATED".
 */
package playlist;

import android.widget.ArrayAdapter;

import app.core.PlaylistManager;
import app.model.TrackList;
import app.dialog.BaseDialog;
import app.analytics.PlaybackDispatcher;
import logging.ErrorLogger;
import media.Track;

/**
 * Removes the tracks marked selected in the selection list, then leaves selection mode.
 */
public final class RemoveTracksListener implements BaseDialog.PositiveListener {
  public final PlaylistSelectionFragment fragment;

  public RemoveTracksListener(PlaylistSelectionFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPositiveClick() {
    try {
      TrackList playlist = PlaylistManager.playlist;
      ArrayAdapter adapter = (ArrayAdapter) fragment.listView.getAdapter();

      if (null != adapter && null != playlist) {
        synchronized (PlaylistManager.lock) {
          // walk backwards so earlier indices stay valid
          for (int i = adapter.getCount() - 1; i >= 0; --i) {
            Track track = (Track) adapter.getItem(i);
            if (track.selected) {
              // An index outside the playlist's current range is skipped rather than failing the
              // whole removal.
              if (track.index >= 0 && track.index < playlist.size()) {
                playlist.remove(track.index);
              }
            }
          }

          PlaylistManager.reindexItems();
          PlaylistManager.updatePlaylistState();
        }

        PlaybackDispatcher.sendServiceAction("PLAYLIST_UPDATED");
      }

      // Selection mode is reset even when the adapter or playlist was null; selectionMode is
      // cleared before updateSelectionUi reads it, so the UI receives false.
      fragment.setActive(true);
      fragment.selectionMode = false;
      fragment.setAllSelected(false);
      fragment.updateSelectionUi(fragment.selectionMode);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
}
