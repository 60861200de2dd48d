package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import logging.ErrorLogger;
import reelistic.mod.R;

/**
 * Dialog fragment that shows the waiting layout, with a title taken from an optional string
 * resource id.
 */
public class WaitingDialog extends DialogFragment {
    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Get the root view
        rootView = inflater.inflate(R.layout.dialog_waiting, null);

        try {
            // -1 means no title, and the layout's own text then stays. Missing arguments throw
            // here and are caught, so the view is still returned.
            int titleId = getArguments().getInt("title", -1);
            boolean hasTitleId = (titleId != -1);
            if(hasTitleId) {
                //Get the title text view
                TextView txtTitle = rootView.findViewById(R.id.txtTitle);
                txtTitle.setText(getResources().getString(titleId));
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return rootView;
    }
}
