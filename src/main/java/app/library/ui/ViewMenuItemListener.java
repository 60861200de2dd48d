/*
 * Dispatches clicks on the view mode menu by action id: 1 and 2 switch to list or tile mode, 3
 * toggles selection mode, and 4 sets the shared UpdateManager state to Prepared.
 */
package app.library.ui;

import android.widget.Toast;

import app.core.ComponentRegistry;
import logging.ErrorLogger;
import popup.PopupMenuHost;
import quickaction.PopupHost;
import quickaction.QuickAction;
import update.UpdateManager;
import update.UpdateState;

/**
 * Handles clicks on the entries in the menu described by the enclosed fragment.
 */

public final class ViewMenuItemListener implements PopupMenuHost.ItemClickListener {

    public final ViewModeFragment.ViewModeMenu viewMenu;

    public ViewMenuItemListener(ViewModeFragment.ViewModeMenu menu) {
        this.viewMenu = menu;
    }

    @Override
    public final void onItemClick(PopupHost source, int pos, int actionId) {
        QuickAction action = null;

        try {
            action = source.getItemAt(pos);
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Without the clicked item no action is taken.
            return;
        }

        try {

            if (actionId == 1) {

                viewMenu.fragment.setViewMode(1);

            } else if (actionId == 2) {

                viewMenu.fragment.setViewMode(2);

            } else if (actionId == 3) {

                viewMenu.fragment.toggleSelectionMode();

            } else if (actionId == 4) {

                UpdateManager manager = ComponentRegistry.getInstance(UpdateManager.class);
                if (manager != null) {
                    // Does nothing when no UpdateManager is registered.
                    manager.setState(UpdateState.Prepared);
                }

            } else {

                // Ids other than 1 to 4 only show a short toast with the entry's title.
                Toast.makeText(this.viewMenu.fragment.getContext(), action.title + " selected", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
