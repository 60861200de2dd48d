package app.dialog;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import logging.ErrorLogger;

public final class DismissOnBackDialog extends Dialog {

    public final AgreementDialogFragment owner;

    public DismissOnBackDialog(AgreementDialogFragment owner, FragmentActivity activity, int themeResId) {
        super(activity, themeResId);
        this.owner = owner;
        // Only the buttons and Back answer the agreement; a touch outside leaves it showing.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Back works like the negative button: the listener runs first, then dismiss. If the listener
     * throws, dismiss is skipped and the error is only logged.
     */
    @Override
    public final void onBackPressed() {
        try {
            // Notify the negative listener, then dismiss.
            if (owner.negativeListener != null) {
                owner.negativeListener.onNegativeClick();
            }
            dismiss();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
