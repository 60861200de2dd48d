/*
 * Confirms deletion of one EQ preset. On the positive click it removes the preset from the owner's
 * list adapter, and for a preset whose type is 2 it also deletes it from the playlist database by
 * id.
 */
package app.dialog;

import android.content.Context;

import adapters.EqPresetAdapter;
import database.PlaylistDatabase;
import eq.EqPreset;
import logging.ErrorLogger;
import refs.WeakRefs;

public final class DeletePresetListener implements BaseDialog.PositiveListener {

    public final EqPreset preset;
    public final EqPresetListFragment owner;

    public DeletePresetListener(EqPresetListFragment owner, EqPreset preset) {
        this.owner = owner;
        this.preset = preset;

    }
    @Override
    public final void onPositiveClick() {
        try {
            Context context = WeakRefs.get(owner.contextRef);
            // If the owner's context has been collected, nothing is removed from either the list
            // or the database.
            if (context != null) {
                final EqPresetAdapter adapter = (EqPresetAdapter) owner.listView.getAdapter();
                PlaylistDatabase db = new PlaylistDatabase(context);
                if (preset.type == 2) {
                    db.deleteEqPreset(preset.id);
                }
                adapter.remove(preset);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
