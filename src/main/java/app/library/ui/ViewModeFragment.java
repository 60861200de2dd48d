package app.library.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import logging.ErrorLogger;
import app.settings.Settings;
import quickaction.PopupController;
import quickaction.QuickAction;
import quickaction.QuickPopup;
import reelistic.mod.R;
import ui.ViewUtils;

/**
 * Extension of the {BaseListFragment} that allows changing between tile and list view.
 */

public abstract class ViewModeFragment extends BaseListFragment {

    public ViewModeMenu viewModeMenu;

    public Button menuButton;

    public int viewMode;

    /**
     * Once setViewMode has run, getViewMode returns the field instead of rereading Settings.
     */
    public boolean viewModeSaved = false;

    /**
     * @return actively selected view mode (1 = list, 2 = tiles)
     */

    public final int getViewMode() {
        // Until a mode is chosen on this instance, every call reads Settings, falling back to
        // getDefaultViewMode.
        if (!viewModeSaved) {
            viewMode = Settings.getViewMode(getPreferenceKey(), getDefaultViewMode());
        }
        return viewMode;
    }

    /**
     * Implements a component specific key for view mode preferences.
     */

    public abstract String getPreferenceKey();

    /**
     * The default of 2 selects tiles under the mode numbering of getViewMode.
     */
    public int getDefaultViewMode() {
        return 2;
    }

    public abstract void toggleSelectionMode();

    /**
     * Binds all views to this fragment from the source view.
     */

    @Override
    public void bindViews(View sourceView) {
        try {

            String usedKey = this.getPreferenceKey();
            int defaultMode = this.getDefaultViewMode();

            // Store the default view mode if none has been saved yet.
            if (Settings.preferences.getInt(usedKey + "TileMode", -1) == -1) {
                Settings.setViewMode(usedKey, defaultMode);
            }

            // The list and search views are bound before the menu and buttons are wired.
            super.bindViews(sourceView);

            // This fragment must be a SelectableListFragment. Otherwise the cast fails, the error
            // is logged and the rest of the binding is skipped.
            this.viewModeMenu = new ViewModeMenu((SelectableListFragment) this, sourceView.getContext());
            this.menuButton = sourceView.findViewById(R.id.btn_menu);
            // menuButton is used without a null check, so the layout must contain R.id.btn_menu.
            this.menuButton.setOnClickListener(new ViewMenuClickListener((SelectableListFragment) this));
            sourceView.findViewById(R.id.btn_back).setOnClickListener(new BackClickListener((SelectableListFragment) this));

            // Apply the saved view mode.
            GridView gridView = sourceView.findViewById(R.id.list);
            if (gridView != null) {
                this.applyColumns(gridView, this.getViewMode());
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void applyColumns(GridView gridView, int viewMode) {
        try {

            // Mode 1 gives a single column. Any other value takes the tile column count from GridColumns.count.
            if (viewMode == 1) {
                gridView.setNumColumns(1);
            } else {
                gridView.setNumColumns(GridColumns.count(this.getActivity(), 0));
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Stores the mode in the field and in Settings, and sets viewModeSaved so getViewMode stops
     * rereading Settings.
     */
    public final void setViewMode(int viewMode) {
        try {

            this.viewMode = viewMode;
            this.viewModeSaved = true;
            Settings.setViewMode(this.getPreferenceKey(), viewMode);
            GridView gridView = getView().findViewById(R.id.list);
            if (gridView != null) {
                // Setting the same adapter again makes the grid rebuild its rows for the new
                // column count.
                this.applyColumns(gridView, viewMode);
                // Refresh item data.
                gridView.setAdapter(gridView.getAdapter());
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Popup menu with the list view, tile view, selection and refresh entries.
     */

    public static final class ViewModeMenu extends PopupController {

        /**
         * ViewMenuItemListener reaches the fragment through this field.
         */
        public final ViewModeFragment fragment;

        public ViewModeMenu(SelectableListFragment fragment, Context context) {
            this.fragment = fragment;
            // Action ids 1 to 4 (list, tile, selection, refresh) are the ids ViewMenuItemListener
            // switches on.
            QuickPopup popup = new QuickPopup(context, 1);
            popup.addAction(new QuickAction(1, fragment.getResources().getString(R.string.action_list_view),
                    ViewUtils.getThemedDrawable(R.attr.attrIconListView, context.getTheme())));
            popup.addAction(new QuickAction(2, fragment.getResources().getString(R.string.action_tile_view),
                    ViewUtils.getThemedDrawable(R.attr.attrIconTileView, context.getTheme())));
            popup.addAction(new QuickAction(3, fragment.getResources().getString(R.string.action_selection),
                    ViewUtils.getThemedDrawable(R.attr.attrIconSelection, context.getTheme())));
            popup.addAction(new QuickAction(4, fragment.getResources().getString(R.string.action_refresh),
                    ViewUtils.getThemedDrawable(R.attr.attrIconRefresh, context.getTheme())));
            popup.itemClickListener = new ViewMenuItemListener(this);
            EmptyDismissListener dismissListener = new EmptyDismissListener();
            // Window dismissals go to the popup. The callback assigned below does nothing.
            popup.window.setOnDismissListener(popup);
            popup.dismissCallback = dismissListener;
            this.popup = popup;
        }

    }

}
