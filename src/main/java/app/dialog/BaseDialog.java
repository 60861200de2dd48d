package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import app.core.ScreenRegistry;

import labels.CountLabels;
import logging.ErrorLogger;
import reelistic.mod.R;

/**
 * Base dialog with confirmation and cancel buttons.
 */
public class BaseDialog extends DialogFragment implements View.OnClickListener {

    public BaseDialog() {
        // Required empty public constructor
    }

    /**
     * Both are optional. With a null listener, the button still dismisses the dialog.
     */
    public PositiveListener positiveListener;
    public NegativeListener negativeListener;
    public View rootView;
    public Button positiveButton, negativeButton;


    public interface PositiveListener {
        void onPositiveClick();
    }
    public interface NegativeListener {
        void onNegativeClick();
    }

    /**
     * setup buttons. could be overriden in inheriting classes.
     */
    public void setupButtons() {
        try {
            // Either button may be missing from a layout; only the buttons found get this as their
            // click listener.
            positiveButton = rootView.findViewById(R.id.positive_button);
            if (positiveButton!=null)
                positiveButton.setOnClickListener(this);
            negativeButton = rootView.findViewById(R.id.negative_button);
            if (negativeButton!=null)
                negativeButton.setOnClickListener(this);
            ScreenRegistry.orderDialogButtons(negativeButton,positiveButton);
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Handle button clicks.
     * @param v
     */
    @Override
    public void onClick(View v) {
        try {
            // The listener runs before dismiss(). Other ids return without reaching it. A
            // listener exception skips dismiss and is only logged.
            if (v.getId() == R.id.positive_button) {
                if (positiveListener != null) {
                    positiveListener.onPositiveClick();
                }
            } else if (v.getId() == R.id.negative_button) {
                if (negativeListener != null) {
                    negativeListener.onNegativeClick();
                }
            } else {
                return;
            }
            dismiss();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Called by OS when the dialog is dismissed.
     * @param dialog
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Final, so every subclass runs CountLabels.release on dismissal.
        super.onDismiss(dialog);
        CountLabels.release();
    }

    /**
     * Override the create view function of the fragment.
     * This function is called when the fragment is created.
     *
     * @param inflater:           inflater used to inflate the fragment's view.
     * @param container:          container of the fragment's view.
     * @param savedInstanceState: saved instance state of the fragment.
     * @return: the created view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Default layout. Subclasses that inflate their own layout must set rootView before
        // calling setupButtons, which reads it.
        rootView = inflater.inflate(R.layout.dialog_message_box, null);
        setupButtons();
        return rootView;
    }
}
