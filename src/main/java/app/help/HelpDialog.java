/*
 * Turns the base dialog into a one-button help notice for the player screen: the title, message
 * and icon are swapped for the help content, and the negative button and its separator are hidden.
 */
package app.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.BaseDialog;
import logging.ErrorLogger;
import reelistic.mod.R;
import ui.ViewUtils;

/**
 * Explains the player screen: its keys, the position bar and the VU meter. One "Got it" button.
 */
public class HelpDialog extends BaseDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The buttons and views come from the base layout, so any failure here is only logged and
        // the partly filled view is still returned.
        try {
            ((TextView) view.findViewById(R.id.txt_title)).setText(R.string.action_help);
            ((TextView) view.findViewById(R.id.txt_message)).setText(R.string.player_help);
            ((ImageView) view.findViewById(R.id.image)).setImageDrawable(
                    ViewUtils.getThemedDrawable(R.attr.attrIconHelp, view.getContext().getTheme()));
            // Only the positive button stays, relabelled, so the dialog closes the same way the
            // base dialog's positive button does.
            positiveButton.setText(R.string.msgbox_dialog_got_it);
            negativeButton.setVisibility(View.GONE);
            view.findViewById(R.id.button_separator).setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return view;
    }
}
