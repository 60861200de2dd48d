/*
 * Adds a selection mode on top of the view-mode list: a long press or the menu toggles it, and
 * while it is on, item clicks toggle each item's selected flag and a header shows the selected
 * count. selectionMode and selectedCount are the shared state; setSelectionMode recounts from the
 * adapter when enabling, swaps the selection bar and normal header, saves the flag under the
 * preference key and redraws through refreshAdapter. Buttons on the selection bar select all or
 * none, close the mode, or hand the selection to setRepeating with false for add and true for
 * play.
 */
package app.library.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import adapters.SelectableAdapter;
import com.syterel.views.Views.Containers.LongTapGridView;
import holders.RowTag;
import logging.ErrorLogger;
import model.SelectableItem;
import app.settings.Settings;
import reelistic.mod.R;

/**
 * Extension of the {ViewModeFragment} that allows item selection.
 */

public abstract class SelectableListFragment extends ViewModeFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, LongTapGridView.OnLongTapListener {

    public AbsListView itemListView;
    public View fragmentView;

    public TextView countFirstLabel, countSecondLabel;
    /**
     * True while items can be selected; callers set it before calling setSelectionMode, which only
     * applies the flag to the views and settings.
     */
    public boolean selectionMode = false;
    /**
     * Kept in step with the adapter's selected items by the recount in setSelectionMode(true) and
     * by +1/-1 adjustments on clicks; it is not reset when selection mode is turned off.
     */
    public int selectedCount = 0;

    /**
     * Returns whether the selection mode is active.
     */

    public final boolean isRepeating() {
        // Returns the selection mode flag, so callers checking isRepeating learn whether selection
        // mode is on.
        return this.selectionMode;
    }

    /**
     * Receives false from the add button and true from the play button in onClick.
     */
    public abstract boolean setRepeating(boolean enabled);

    public final void setSelectionMode(boolean enabled) {
        try {

            if (enabled) {

                // Counts the adapter's items flagged selected, e.g. 5 items with 2 flagged gives
                // 2; with no list or no adapter the count becomes 0.
                int selectionCount = 0;

                if (this.itemListView != null) {

                    ArrayAdapter adapter = (ArrayAdapter) this.itemListView.getAdapter();

                    if (adapter != null) {

                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (((SelectableItem) adapter.getItem(i)).isSelected()) {
                                selectionCount++;
                            }
                        }
                    }

                }

                this.selectedCount = selectionCount;

            }

            // Shows the selection bar and hides the normal header when enabled, and the reverse
            // when disabled; a null fragmentView throws here and is logged, which skips the
            // settings save and the redraw.
            this.fragmentView.findViewById(R.id.library_selection).setVisibility(enabled ? View.VISIBLE : View.GONE);
            this.fragmentView.findViewById(R.id.library_header).setVisibility(enabled ? View.GONE : View.VISIBLE);
            Settings.setSelectionMode(this.getPreferenceKey(), enabled);

            // Update items.
            this.refreshAdapter();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Causes the adapter to redraw itself to indicate other items have been selected or de-selected.
     */

    public final void refreshAdapter() {
        // Without a list view, neither the adapter nor the count labels are updated.
        if (this.itemListView != null) {
            ArrayAdapter adapter = (ArrayAdapter) this.itemListView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            this.updateCounts();
        }
    }

    /**
     * Implements the texts to display in the selection window based on the given count.
     */

    public abstract String formatCountLabel(int count, boolean withCount);

    public int getSelectedCount() {
        return this.selectedCount;
    }

    public final void setAllSelected(boolean selected) {
        if (this.itemListView != null) {
            ArrayAdapter adapter = (ArrayAdapter) this.itemListView.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    ((SelectableItem) adapter.getItem(i)).setSelected(selected);
                }
                // The count is set directly from the adapter size rather than incremented, e.g. 12
                // items all selected gives 12.
                this.selectedCount = (selected ? adapter.getCount() : 0);
            }
        }
    }

    public final void updateCounts() {
        if (this.countFirstLabel != null) {
            // The first label shows the bare number; the second asks the subclass for the wording
            // without the count.
            this.countFirstLabel.setText(Integer.toString(this.selectedCount));
        }
        if (this.countSecondLabel != null) {
            this.countSecondLabel.setText(this.formatCountLabel(this.selectedCount, false));
        }
    }

    /**
     * Binds all views to this fragment from the source view.
     */

    @Override
    public void bindViews(View sourceView) {
        try {

            this.fragmentView = sourceView;

            // Bind remaining views.
            super.bindViews(sourceView);

            // Looked up after super.bindViews; the list must be bound before setSelectionMode
            // below, which counts selections through its adapter.
            this.itemListView = this.fragmentView.findViewById(R.id.list);
            if (this.itemListView != null) {

                this.itemListView.setOnItemLongClickListener(this);
                this.itemListView.setClickable(true);
                this.itemListView.setLongClickable(true);

                // Long taps reach onLongTap only when the list is a LongTapGridView. onDestroy removes
                // this registration.
                if (this.itemListView instanceof LongTapGridView) {
                    ((LongTapGridView) this.itemListView).longTapListeners.add(this);
                }

            }

            // Reset state.
            this.setSelectionMode(this.selectionMode);

            // Register listeners.
            this.fragmentView.findViewById(R.id.btn_select_all).setOnClickListener(this);
            this.fragmentView.findViewById(R.id.btn_select_none).setOnClickListener(this);
            this.fragmentView.findViewById(R.id.btn_select_add).setOnClickListener(this);
            this.fragmentView.findViewById(R.id.btn_select_play).setOnClickListener(this);
            this.fragmentView.findViewById(R.id.btn_selection_close).setOnClickListener(this);

            // The labels are found after setSelectionMode, so its refreshAdapter only updates
            // labels kept from an earlier bind; the updateCounts call right after fills the new
            // ones.
            this.countFirstLabel = this.fragmentView.findViewById(R.id.labelQtyFirst);
            this.countSecondLabel = this.fragmentView.findViewById(R.id.labelQtySecond);
            this.updateCounts();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onLongTap() {
        try {
            // Flips the flag and applies the new value in one step.
            this.setSelectionMode(this.selectionMode = !this.selectionMode);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void toggleSelectionMode() {
        // Same toggle as onLongTap, but without its catch; setSelectionMode still logs its own
        // failures.
        this.selectionMode = !this.selectionMode;
        this.setSelectionMode(this.selectionMode);
    }

    @Override
    public final void onClick(View view) {
        try {

            // Select all and select none fall through to refreshAdapter at the end. The other
            // branches return because they handle the update themselves.
            if (view.getId() == R.id.btn_select_all) {

                this.setAllSelected(true);

            } else if (view.getId() == R.id.btn_select_none) {

                this.setAllSelected(false);

            } else if (view.getId() == R.id.btn_selection_close) {

                // Close clears the flag and every selection (the count becomes 0), then applies
                // the mode, whose refreshAdapter redraws the list.
                this.selectionMode = false;
                this.setAllSelected(false);
                this.setSelectionMode(this.selectionMode);

                return;

            } else if (view.getId() == R.id.btn_select_add) {

                // Add delegates to setRepeating with false; any reset of the selection is left to
                // that method.
                this.setRepeating(false);

                return;

            } else if (view.getId() == R.id.btn_select_play) {

                // Play queues through setRepeating first, then clears every item's selection and
                // redraws.
                this.setRepeating(true);
                this.setAllSelected(false);
                this.refreshAdapter();

                return;

            } else {

                // Clicks from other views are ignored.
                return;

            }

            this.refreshAdapter();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Toggles the selection of the item in view mode.
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The base handler runs first; it only reacts when the parent's adapter is an
        // AlphabetIndexAdapter.
        super.onItemClick(parent, view, position, id);

        try {
            // Only clicks on this fragment's own list while in selection mode toggle items; clicks
            // on other adapter views, such as the index, do nothing here.
            if (this.selectionMode && (this.itemListView != null) && (parent == this.itemListView)) {

                SelectableAdapter adapter = (SelectableAdapter) this.itemListView.getAdapter();

                if (adapter != null) {

                    SelectableItem item = adapter.getItem(position);

                    item.setSelected(!item.isSelected());
                    // Keeps the count in step with the toggle, e.g. count 3 and an unselected item
                    // clicked gives 4, and clicking it again gives 3.
                    this.selectedCount += (item.isSelected() ? 1 : -1);

                    RowTag tag = (RowTag) view.getTag();
                    if (tag != null) {
                        // Redraws only the clicked row, using the index stored in its tag, instead
                        // of notifying the whole adapter.
                        adapter.updateItemView(item, tag.getIndex());
                    }

                    this.updateCounts();

                }

            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Toggles the selection mode and selects the pressed item.
     */

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            if (this.selectionMode) {

                // Activate view mode.
                this.selectionMode = false;
                // A long press while selecting leaves selection mode without touching item flags,
                // and the event is consumed.
                this.setSelectionMode(false);

                return true;

            } else {

                // Activate selection mode.
                this.selectionMode = true;
                this.setSelectionMode(true);

                if (this.itemListView != null) {

                    ArrayAdapter adapter = (ArrayAdapter) this.itemListView.getAdapter();

                    if (adapter != null) {

                        // setSelectionMode(true) has already recounted, so adding 1 only for an
                        // unselected item keeps the count exact: 2 selected plus a long press on
                        // an unselected item gives 3, while a press on a selected one stays 2.
                        SelectableItem item = (SelectableItem) adapter.getItem(position);
                        if (!item.isSelected()) {
                            item.setSelected(true);
                            this.selectedCount += 1;
                            this.updateCounts();
                        }

                        return true;

                    }

                }

            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // With no list or adapter, or after an error, false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onDestroy() {
        try {
            // Removes the registration made in bindViews before the base teardown.
            if (this.itemListView instanceof LongTapGridView) {
                ((LongTapGridView) this.itemListView).longTapListeners.remove(this);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // Called before the focus request, so it runs even if that request fails.
        super.onResume();

        try {
            if (this.itemListView != null) {
                // Puts the list into touch focus each time the fragment resumes.
                this.itemListView.requestFocusFromTouch();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
