/*
 * Base for list-picking dialog fragments: onCreateView inflates the generic layout and calls
 * setupViews, which reads the fragment arguments (value, title, source, header_icon), fills the
 * title and icon, and builds the list through the overridable setupAdapter hook. onStart scrolls
 * so the preselected row shows with up to three rows above it. Tapping a row rebinds that row,
 * reports its position to itemListener and dismisses, while the cancel button only dismisses.
 * Every dismissal, however caused, refreshes CountLabels.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import adapters.StringListAdapter;
import callbacks.ItemCallback;
import labels.CountLabels;
import logging.ErrorLogger;
import reelistic.mod.R;
import ui.ViewUtils;

public abstract class BaseListDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ItemCallback {

    /**
     * Set by onCreateView before setupViews runs; setupViews, setupAdapter and refreshItemView all
     * look views up in it.
     */
    public View rootView;
    public ListView listView;
    /**
     * Row index to scroll to in onStart: -1 when the arguments lack "value", and left at its
     * default 0 when there are no arguments at all.
     */
    public int selectedValue;

    /**
     * Optional; when null, a row tap still dismisses the dialog but reports nothing.
     */
    public ItemSelectedListener itemListener;

    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }

    public void setupViews() {
        try {
            Bundle args = getArguments();
            if (args != null) {
                selectedValue = args.getInt("value", -1);

                int titleId = args.getInt("title", -1);
                if (titleId != -1) {
                    ((TextView) rootView.findViewById(R.id.txt_title)).setText(getResources().getString(titleId));
                }

                Button cancelButton = rootView.findViewById(R.id.cancel_button);
                cancelButton.setOnClickListener(this);

                listView = rootView.findViewById(R.id.list);

                // Subclasses replace this hook to use another adapter; it runs before the click
                // listener is attached and before the list height is set, so both see the filled
                // list.
                setupAdapter(listView, args);

                listView.setOnItemClickListener(this);

                final int iconId = args.getInt("header_icon", -1);
                if (iconId != -1) {
                    ImageView iconView = rootView.findViewById(R.id.image);
                    iconView.setImageDrawable(ViewUtils.getThemedDrawable(iconId, rootView.getContext().getTheme()));
                }

                cancelButton.setBackgroundResource(R.drawable.base_dialog_button);
            }

            ListHeightHelper.setListHeight(this, listView);
        } catch (Exception ex) {
            // A failure leaves the dialog partly set up but still shown; the error is only logged.
            ErrorLogger.log(ex);
        }
    }

    /**
     * Default hook: a StringListAdapter over the "source" string list, with this dialog as the
     * adapter's ItemCallback.
     */
    public void setupAdapter(ListView view, Bundle args) {
        ArrayList<String> dataSource = args.getStringArrayList("source");
        StringListAdapter adapter = new StringListAdapter(rootView.getContext(), dataSource, this);
        view.setAdapter(adapter);
    }

    @Override
    public final void onStart() {
        super.onStart();

        try {
            // Example: for selectedValue 5 the list starts at row 2; for 1 or -1 it starts at row
            // 0.
            int pos = selectedValue;

            try {
                if (listView != null) {
                    // Keep a few rows above the selected item visible
                    pos = Math.max(pos - 3, 0);
                    listView.setSelectionFromTop(pos, 0);
                }
            }
            catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void refreshItemView(View view, int position) {

        // Leaves the row untouched unless a list with an adapter exists and the row view carries
        // its ViewHolder tag.
        if (listView == null || listView.getAdapter() == null || view == null || view.getTag() == null) {
            return;
        }
        StringListAdapter adapter = (StringListAdapter) listView.getAdapter();

        StringListAdapter.ViewHolder holder = (StringListAdapter.ViewHolder) view.getTag();
        if (holder != null) {
            // Redraws just this row from the adapter's data, without notifying the whole list.
            adapter.bind(position, view, holder);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_generic, null);

        setupViews();

        return rootView;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (view.getId() == R.id.cancel_button) {
                dismiss();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs after every dismissal path, including cancel, row taps and dismissals started from
        // outside.
        CountLabels.refresh();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The row is rebound first, then the listener gets the position, then the dialog
            // closes; a failure in any step skips the rest and is logged.
            refreshItemView(view, position);

            if (itemListener != null && position >= 0) {
                itemListener.onItemSelected(position);
            }

            dismiss();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
