/*
 * Turns the list's selection into playback actions through the abstract queueItem and queueItems
 * methods. setRepeating, reached from the add and play buttons, calls queueItems when something is
 * selected: play closes all activities, while add shows a toast with the count and leaves
 * selection mode. setOptionEnabled does the same for a single position, and onItemBound records a
 * bound item's position on the hosting LibraryActivity and opens its item menu.
 * filterSelectedItems narrows a list to its selected items while selection mode is on.
 */
package app.library.ui;

import android.view.View;

import app.callback.ViewBinder;
import app.core.ComponentRegistry;
import app.ui.playlist.PlaybackOptions;
import app.messages.Toasts;
import logging.ErrorLogger;
import model.SelectableItem;
import player.LibraryActivity;
import app.settings.Settings;
import reelistic.mod.R;
import labels.CountLabels;

import java.util.ArrayList;

/**
 * A library list fragment that provides selection and playlist management support.
 */

public abstract class SelectionFragment extends LibraryUpdateFragment implements PlaybackOptions, ViewBinder {

    public abstract boolean queueItem(int position, boolean playNow);

    public abstract boolean queueItems(boolean playNow);

    @Override
    public final boolean setOptionEnabled(int position, boolean enabled) {
        try {
            // The enabled flag serves as playNow; only a played item closes all activities, and
            // true is returned for any item that was queued.
            if (this.queueItem(position, enabled)) {
                if (enabled) {
                    ComponentRegistry.closeAllActivities();
                }
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return false;
    }

    @Override
    public final boolean setRepeating(boolean enabled) {

        try {

            int selectedCount = this.getSelectedCount();

            // With nothing selected, nothing is queued, a "nothing selected" toast is shown, and
            // false is returned.
            if (selectedCount > 0) {

                // The enabled flag is what queueItems receives as playNow.
                if (this.queueItems(enabled)) {

                    if (enabled) {

                        // Clear the selection.
                        if (this.selectionMode) {
                            // Play clears the selection but leaves the selection mode flag
                            // unchanged.
                            this.setAllSelected(false);
                        }

                        ComponentRegistry.closeAllActivities();

                    } else {

                        String msg = getString(R.string.selected_items_added);
                        // The count is read before the selection is reset below, e.g. 3 selected
                        // items give the label for 3 followed by the added message.
                        String qtyLabel = this.formatCountLabel(this.getSelectedCount(), true);

                        Toasts.show(this.getContext(), CountLabels.format(qtyLabel + " " + msg), 4);

                        // Exit selection mode and reset selection.
                        if (this.selectionMode) {
                            this.selectionMode = false;
                            this.setAllSelected(false);
                            this.setSelectionMode(false);
                        }

                    }

                }

                // Returns true whenever something was selected, even if queueItems refused.
                return true;

            } else {
                Toasts.show(this.getContext(), getString(R.string.msgbox_nothing_selected), 4);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return false;
    }

    /**
     * In selection mode, returns a new list holding only the selected items and clears each one's
     * flag as it is taken; otherwise returns the same list unchanged.
     */
    public final <T extends SelectableItem> ArrayList<T> filterSelectedItems(ArrayList<T> items) {
        if (this.selectionMode) {
            ArrayList<T> selected = new ArrayList<>();
            for (T item : items) {
                if (item.isSelected()) {
                    item.setSelected(false);
                    selected.add(item);
                }
            }
            return selected;
        }
        return items;
    }

    /**
     * Stores the item position in the hosting activity and shows its item menu on the given view.
     */

    @Override
    public final void onItemBound(View sourceView, int position) {
        try {
            // Acts only when getActivity() is a LibraryActivity. The inner catch logs failures while touching
            // the activity.
            if (this.getActivity() instanceof LibraryActivity) {
                LibraryActivity library = (LibraryActivity) this.getActivity();
                try {
                    library.selectedPosition = position;
                    PlaybackOptions options = library.getPlaybackOptions();
                    // The item menu opens only when the activity's playback options exist and
                    // report isRepeating as false.
                    if ((options != null) && !options.isRepeating()) {
                        library.itemMenu.show(sourceView, Settings.isStatusBarShown());
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
