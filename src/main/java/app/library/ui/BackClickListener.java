/*
 * Click handler that finishes the activity hosting the given fragment; requireActivity throws when
 * the fragment is detached, and that exception is logged instead of crashing the click.
 */
package app.library.ui;

import android.view.View;
import logging.ErrorLogger;

/**
 * Finishes the activity hosting the fragment.
 */

public final class BackClickListener implements View.OnClickListener {

    public final ViewModeFragment fragment;

    public BackClickListener(SelectableListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.fragment.requireActivity().finish();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
