/*
 * Adds multi-select to a track list: a long press enters selection mode, taps then toggle rows,
 * and a bar with select all, select none, save, delete and close buttons replaces the playlist
 * header. Each Track carries its own selected flag, which setItemSelected and setAllSelected
 * mirror into PlaylistManager.playlist. selectedCount is kept as a running tally by the click
 * handlers and recounted whenever updateSelectionUi shows the bar. bindViews finds the buttons and
 * labels and registers with PlaylistManager and the list, and onDestroyView removes those two
 * registrations. Save turns the selected rows into a new playlist through createPlaylist, and
 * delete asks first through a yes/no dialog.
 */
package playlist;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.core.PlaylistManager;
import app.dialog.MessageBoxDialog;
import app.dialog2.DialogButtons;
import app.model.TrackList;

import labels.CountLabels;

import app.messages.Toasts;
import com.syterel.views.Views.CustomImageButton;

import adapters.SelectableAdapter;

import media.Track;

import holders.RowTag;

import model.SelectableItem;

import widget.PlaylistItemListener;

import app.settings.Settings;

import logging.ErrorLogger;

import reelistic.mod.R;

public abstract class PlaylistSelectionFragment
        extends TrackListFragment implements
        AdapterView.OnItemLongClickListener,
        PlaylistItemListener.ItemClickListener,
        PlaylistManager.Listener {

    /**
     * Both count labels stay null until bindViews finds them; updateCountLabels skips a null
     * label.
     */
    public TextView qtyFirstLabel;
    public TextView qtySecondLabel;
    /**
     * Decides whether taps toggle selection or go to the superclass, and whether the selection bar
     * or the header shows.
     */
    public boolean selectionMode = false;

    public static final int DEFAULT_COUNT = 0;
    /**
     * Taps add or subtract one, select all and select none set it to the row count or 0, and
     * showing the bar recounts it from the rows.
     */
    public int selectedCount = DEFAULT_COUNT;

    @Override
    public final void onChanged() {
        try {
            // startSelection flips selectionMode, so a playlist change while selecting leaves
            // selection mode and hides the bar; outside selection mode nothing happens.
            if (selectionMode) startSelection();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void bindViews() {
        try {
            super.bindViews();
            Settings.setViewMode(getPreferenceKey(), 1);
            // Registers for PlaylistManager changes and for row events.
            PlaylistManager.listeners.add(this);

            if (listView != null) {
                listView.setOnItemLongClickListener(this);
                listView.itemListeners.add(this);
            }

            // Restores the bar or header for the current selectionMode; the count labels are still
            // null at this point, so the label update inside it skips them and the call at the end
            // fills them.
            updateSelectionUi(selectionMode);

            CustomImageButton selectAllButton = rootView.findViewById(R.id.btn_select_all);
            selectAllButton.setOnClickListener(this);
            CustomImageButton selectNoneButton = rootView.findViewById(R.id.btn_select_none);
            selectNoneButton.setOnClickListener(this);
            CustomImageButton selectionSaveButton = rootView.findViewById(R.id.btn_select_save);
            selectionSaveButton.setOnClickListener(this);
            CustomImageButton selectionDelButton = rootView.findViewById(R.id.btn_select_del);
            selectionDelButton.setOnClickListener(this);
            CustomImageButton selectClose = rootView.findViewById(R.id.btn_selection_close);
            selectClose.setOnClickListener(this);
            qtyFirstLabel = rootView.findViewById(R.id.labelQtyFirst);
            qtySecondLabel = rootView.findViewById(R.id.labelQtySecond);
            updateCountLabels();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onToggleSelection() {
        try {
            selectionMode = !selectionMode;
            updateSelectionUi(selectionMode);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void startSelection() {
        try {
            // Same flip as onToggleSelection: calling it while selecting turns selection mode off.
            selectionMode = !selectionMode;
            updateSelectionUi(selectionMode);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onPlaylistNameEntered(String name) {
        try {
            if (selectionMode) {
                // With nothing selected, only a toast appears; no playlist is created and the
                // saved message is not shown.
                if (selectedCount == 0) {
                    Context context = getContext();
                    String info = getString(R.string.msgbox_nothing_selected);
                    Toasts.show(context, info, 4);
                    return;
                }

                ArrayAdapter<Track> adapter = (ArrayAdapter<Track>) listView.getAdapter();
                TrackList selectedList = new TrackList();

                if (adapter != null) {
                    // Walks the rows in order, so the playlist keeps the queue's order.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        Track item = adapter.getItem(i);
                        if (item.selected) selectedList.add(item);
                    }
                }

                createPlaylist(selectedList, name);

                // After saving, every flag is cleared in the adapter and in
                // PlaylistManager.playlist, and the bar closes.
                selectionMode = false;
                setAllSelected(false);
                updateSelectionUi(selectionMode);
            }
            else super.onPlaylistNameEntered(name);

            // Reached from both branches, so the saved toast also follows the superclass path.
            String message = String.format(getString(R.string.playlist_saved), name);
            Toasts.show(getContext(), message, 5);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Marks every adapter row and every track in PlaylistManager.playlist; with listView null
     * nothing changes, not even the count.
     */
    public final void setAllSelected(boolean selected) {
        //toggle all items
        if (listView != null) {
            ArrayAdapter<Track> adapter = (ArrayAdapter<Track>) listView.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    SelectableItem item = adapter.getItem(i);
                    item.setSelected(selected);
                }
                // Example: with 12 rows, select all sets the count to 12 and select none sets it
                // to 0.
                selectedCount = selected ? adapter.getCount() : 0;
            }

            TrackList playlist = PlaylistManager.playlist;
            if (playlist != null) {
                for (int i = 0; i < playlist.size(); i++) {
                    Track track = playlist.get(i);
                    track.selected = selected;
                }
            }
        }
    }

    /**
     * When showing, recounts selectedCount so it matches items already marked. When hiding, the
     * count is left as it was. The visibility is stored under the getPreferenceKey() key.
     */
    public final void updateSelectionUi(boolean show) {
        try {
            if (show) {
                int count = 0;

                if (listView != null) {
                    ArrayAdapter<Track> adapter = (ArrayAdapter<Track>) listView.getAdapter();
                    if (adapter != null) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            SelectableItem item = adapter.getItem(i);
                            if (item.isSelected()) count++;
                        }
                    }
                }

                selectedCount = count;
            }

            // The selection bar and the playlist header swap, so exactly one of them is visible.
            rootView.findViewById(R.id.playlist_selection).setVisibility(show ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.playlist_header).setVisibility(show ? View.GONE : View.VISIBLE);
            Settings.setSelectionMode(getPreferenceKey(), show);

            // Redraws the rows so their selection marks match, then refreshes the count labels.
            refreshList();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void refreshList() {
        //refresh adapter
        if (listView != null) {
            ArrayAdapter<Track> adapter = (ArrayAdapter<Track>) listView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            updateCountLabels();
        }
    }

    @Override
    public final void onClick(View view) {
        try {
            // Select all and select none fall through to refreshList below; every other branch
            // returns first.
            if (view.getId() == R.id.btn_select_all) setAllSelected(true);
            else if (view.getId() == R.id.btn_select_none) setAllSelected(false);
            else if (view.getId() == R.id.btn_selection_close) {
                // Closing clears every selection before hiding the bar, unlike a long press, which
                // hides it and keeps the marks.
                selectionMode = false;
                setAllSelected(false);
                updateSelectionUi(selectionMode);
                return;
            } else if (view.getId() == R.id.btn_select_save) {
                // Save needs at least one selected row; otherwise a toast is shown instead of the
                // dialog.
                if (selectedCount > 0) {
                    showSavePlaylistDialog();
                    return;
                } else {
                    Context context = getContext();
                    String info = getString(R.string.msgbox_nothing_selected);
                    Toasts.show(context, info, 4);
                    return;
                }
            } else if (view.getId() == R.id.btn_select_del) {
                if (selectedCount > 0) {
                    MessageBoxDialog dialog = MessageBoxDialog.createFromResources(getContext(),
                            R.string.msgbox_header_remove_tracks,
                            R.string.msgbox_do_remove_tracks,
                            DialogButtons.YesNo,
                            R.attr.attrIconTrashCan);

                    // The positive listener receives this fragment; no list refresh happens here.
                    dialog.positiveListener = new RemoveTracksListener(this);
                    dialog.show(getFragmentManager(), "removeFromPlaylist");
                    return;

                } else {
                    Context context = getContext();
                    String info = getString(R.string.msgbox_nothing_selected);
                    Toasts.show(context, info, 4);
                    return;
                }
            } else {
                super.onClick(view);
                return; //don't refresh list
            }

            refreshList();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (selectionMode) {
                if (listView != null) {
                    SelectableAdapter adapter = (SelectableAdapter) listView.getAdapter();

                    if (adapter != null) {
                        SelectableItem item = adapter.getItem(position);

                        // Example: with 4 selected, tapping an unselected row marks it and raises
                        // the count to 5; tapping it again brings the count back to 4.
                        setItemSelected(item, !item.isSelected());
                        selectedCount += item.isSelected() ? 1 : -1;
                        RowTag selectedRow = (RowTag) view.getTag();
                        // Only the tapped row is redrawn, through its RowTag index, instead of
                        // notifying the whole adapter; a row without a tag is not redrawn.
                        if (selectedRow != null) adapter.updateItemView(item, selectedRow.getIndex());

                        updateCountLabels();
                    }
                }
            }
            else super.onItemClick(parent, view, position, id);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (selectionMode) {
                // A long press while selecting leaves selection mode without clearing marks, so
                // they show again next time and the recount picks them up.
                selectionMode = false;
                updateSelectionUi(selectionMode);
                return true;
            } else {
                selectionMode = true;
                // updateSelectionUi recounts before the pressed row is marked, so the increment
                // below adds that row once; a row already selected is not counted twice.
                updateSelectionUi(selectionMode);

                if (listView != null) {
                    ArrayAdapter<Track> adapter = (ArrayAdapter<Track>) listView.getAdapter();
                    if (adapter != null) {
                        SelectableItem item = adapter.getItem(position);
                        if (!item.isSelected()) {
                            setItemSelected(item, !item.isSelected());
                            selectedCount++;
                            updateCountLabels();
                        }

                        // Returning true consumes the long press; false is returned when the list
                        // or adapter is missing or an exception was logged.
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return false;
    }

    public final void updateCountLabels() {
        // The first label shows the bare number, the second the text CountLabels.format builds for
        // it.
        if (qtyFirstLabel != null) qtyFirstLabel.setText(Integer.toString(selectedCount));
        if (qtySecondLabel != null) {
            qtySecondLabel.setText(CountLabels.format(getContext(), selectedCount, false));
        }
    }

    @Override
    public final void onDestroyView() {
        try {
            // Both registrations made in bindViews are removed before the superclass tears the
            // view down, so PlaylistManager's listener list no longer holds this fragment.
            PlaylistManager.listeners.remove(this);

            if (listView != null) listView.itemListeners.remove(this);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onDestroyView();
    }

    /**
     * Sets the flag on the item and mirrors it into PlaylistManager.playlist at the Track's index.
     * Example: index 3 in a playlist of 3 tracks is out of range, so only the item changes;
     * non-Track items never touch the playlist.
     */
    public static void setItemSelected(SelectableItem item, boolean selected) {
        item.setSelected(selected);

        TrackList playlist = PlaylistManager.playlist;
        if (playlist != null) {
            if (item instanceof Track) {
                int index = ((Track)item).index;
                if (index >= 0 && index < playlist.size()) playlist.get(index).selected = selected;
            }
        }
    }

}
