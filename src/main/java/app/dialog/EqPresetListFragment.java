/*
 * Lists the EQ presets passed in the arguments and asks for confirmation before one is deleted.
 * setupAdapter builds an EqPresetAdapter over the source list with this fragment as its listener.
 * refreshItemView rebinds a single row in place. onItemBound opens a Yes/No box whose
 * DeletePresetListener removes the preset, using the context held in contextRef.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import adapters.EqPresetAdapter;
import app.callback.ViewBinder;
import app.dialog2.DialogButtons;
import eq.EqPreset;
import logging.ErrorLogger;
import reelistic.mod.R;

/**
 * Dialog listing EQ presets.
 */
public class EqPresetListFragment extends BaseListDialog implements ViewBinder
{

    /**
     * Weak, so the fragment doesn't keep the context alive. It is set in onAttach and read by
     * DeletePresetListener.
     */
    public WeakReference<Context> contextRef;

    @Override
    public final void setupAdapter(ListView listView, Bundle arguments) {
        try {
            ArrayList<EqPreset> presets;
            // Reads the list stored under the source key. Any failure while building the adapter
            // is logged, and the list view is left without an adapter.
            presets = arguments.getParcelableArrayList("source");
            EqPresetAdapter adapter = new EqPresetAdapter(rootView.getContext(), presets, this);
            adapter.listener = this;
            listView.setAdapter(adapter);
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void refreshItemView(View view, int idx){
        try {
            // Rows without a tag are skipped, as are rows seen before the adapter is set; the tag
            // must be the adapter's ViewHolder for the cast below to work.
            if (listView != null && listView.getAdapter() != null && view != null && view.getTag() != null) {
                EqPresetAdapter.ViewHolder holder = (EqPresetAdapter.ViewHolder) view.getTag();
                if (holder != null) {
                    EqPresetAdapter adapter = (EqPresetAdapter) listView.getAdapter();
                    adapter.bindView(idx, holder);
                }
            }
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Called by OS as part of the dialog's initialization process.
     * @param context
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            contextRef = new WeakReference<>(context);
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Asks for confirmation before deleting the preset at the given position.
     * @param view
     * @param position
     */
    @Override
    public final void onItemBound(View view, int position) {
        try {
            EqPreset preset = (EqPreset) listView.getAdapter().getItem(position);
            if (preset != null) {
                MessageBoxDialog confirmDialog = MessageBoxDialog.createFromResources(getContext(), R.string.msgbox_delete_eq_preset,
                        R.string.msgbox_delete_eq_preset_desc, DialogButtons.YesNo, R.attr.attrIconTrashCan);
                // DeletePresetListener gets this fragment as its owner, so once Yes is clicked it
                // can reach the list adapter and contextRef. The box is shown through the child
                // fragment manager.
                confirmDialog.positiveListener = new DeletePresetListener(this,preset);
                confirmDialog.show(getChildFragmentManager(), "deleteUserEQPreset");
            }
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
}
