/*
 * Playlist variant of BaseListDialog: it inflates its own layout, fills the list from a parcelable
 * Playlist list under "source", and shows an empty notice whenever the list has no rows. The
 * adapter calls back through ViewBinder.onItemBound, which opens a yes/no delete confirmation; its
 * DeletePlaylistCallback removes the playlist and calls updateEmptyView again.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import adapters.PlaylistAdapter;
import app.callback.ViewBinder;
import logging.ErrorLogger;
import models.Playlist;
import app.dialog2.DialogButtons;
import reelistic.mod.R;

public class PlaylistSelectionDialog extends BaseListDialog implements ViewBinder {

    @Override
    public final void setupViews() {
        super.setupViews();
        // Runs after the base setup, so the adapter, if any, is already attached when the row
        // count is checked.
        updateEmptyView();
    }

    @Override
    public final void refreshItemView(View view, int position) {
        try {
            if (listView == null || listView.getAdapter() == null || view == null || view.getTag() == null) {
                return;
            }
            PlaylistAdapter.ViewHolder holder = (PlaylistAdapter.ViewHolder) view.getTag();
            if (holder != null) {
                ((PlaylistAdapter) listView.getAdapter()).bind(position, holder);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void setupAdapter(ListView view, Bundle args) {
        try {
            ArrayList<Playlist> dataSource = args.getParcelableArrayList("source");
            PlaylistAdapter adapter = new PlaylistAdapter(rootView.getContext(), dataSource, this);
            // Registers this dialog as the adapter's listener in addition to passing it to the
            // constructor.
            adapter.listener = this;
            view.setAdapter(adapter);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void updateEmptyView() {
        try {
            ViewGroup layEmptyMessage = rootView.findViewById(R.id.lay_empty_notification);
            if (layEmptyMessage != null) {
                // The notice shows when there is no list, no adapter or zero rows, for example
                // after the last playlist has been deleted.
                layEmptyMessage.setVisibility((listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 0) ? View.GONE : View.VISIBLE);
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_playlist_selection, null);

        setupViews();

        return rootView;
    }

    @Override
    public final void onItemBound(View itemView, int position) {
        try {
            Playlist playlist = (Playlist) listView.getAdapter().getItem(position);
            if (playlist != null) {
                int playlistId = playlist.id;
                // The id and Playlist object are captured now, so the later confirmation acts on
                // this row's playlist.
                MessageBoxDialog messageBox = MessageBoxDialog.createFromResources(getContext(), R.string.msgbox_header_delete, R.string.msgbox_do_delete, DialogButtons.YesNo, R.attr.attrIconTrashCan);

                messageBox.positiveListener = new DeletePlaylistCallback(this, playlistId, playlist);
                messageBox.show(getChildFragmentManager(), "deletePlaylist");
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
