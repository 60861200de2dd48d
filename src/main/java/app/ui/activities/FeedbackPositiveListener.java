package app.ui.activities;

import app.dialog.BaseDialog;

/**
 * Positive listener of the feedback share dialog; the dialog shares through its own action
 * listener, so nothing is left to do here.
 */
public final class FeedbackPositiveListener implements BaseDialog.PositiveListener {
    @Override
    public final void onPositiveClick() {
    }
}
