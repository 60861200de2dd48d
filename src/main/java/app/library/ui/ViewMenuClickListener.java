/*
 * Click handler for the fragment's menu button that marks the list and tile entries of the view
 * mode menu to match getViewMode, then shows the menu anchored at the menu button.
 */
package app.library.ui;

import android.view.View;
import logging.ErrorLogger;
import app.settings.Settings;

/**
 * Sets the menu viewModeMenu entries dependent on the selected view mode and shows the popup.
 */

public final class ViewMenuClickListener implements View.OnClickListener {

    public final ViewModeFragment fragment;

    public ViewMenuClickListener(SelectableListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        try {

            // Marking failures are logged in their own catch so the menu still opens.
            try {
               this.fragment.viewModeMenu.getItem(1).selected = (this.fragment.getViewMode() == 1);
                this.fragment.viewModeMenu.getItem(2).selected = (this.fragment.getViewMode() == 2);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            this.fragment.viewModeMenu.show(this.fragment.menuButton, Settings.isStatusBarShown());

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
