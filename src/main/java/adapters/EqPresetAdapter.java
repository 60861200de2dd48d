/*
 * Fills the rows of list_item_eq_preset with EQ presets. getView inflates each row once and keeps
 * its views in a ViewHolder set as the row's tag. With a callback, getView gives the whole row to
 * it and skips bindView; without one, bindView fills the holder.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.callback.ViewBinder;
import callbacks.ItemCallback;
import eq.EqPreset;
import reelistic.mod.R;

/**
 * Rows of the EQ preset chooser: the preset's name, and for user presets (type 2) a delete button
 * that reports its row to listener. The callback binds each row shown.
 */
public class EqPresetAdapter extends ArrayAdapter<EqPreset> {
    public final ItemCallback callback;
    public ViewBinder listener;

    public static final class ViewHolder {
        public TextView name;
        public View deleteButton;
    }

    public EqPresetAdapter(Context context, ArrayList<EqPreset> items, ItemCallback callback) {
        // A null list becomes an empty one, so getCount and getItem need no null check.
        super(context, R.layout.list_item_eq_preset, items == null ? new ArrayList<EqPreset>() : items);
        this.callback = callback;
    }

    public void bindView(final int position, ViewHolder holder) {
        EqPreset preset = getItem(position);
        holder.name.setText(preset.name);
        // Visibility is set on every bind because a recycled row may still show the delete button
        // from the preset it showed before.
        holder.deleteButton.setVisibility(preset.type == 2 ? View.VISIBLE : View.GONE);
        // A new listener is attached on each bind, so a recycled row reports its current position
        // and not the one it was first built for. listener is read at click time, so it can be set
        // after binding, and while it is null a click does nothing.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onItemBound(view, position);
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_eq_preset, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.name = view.findViewById(R.id.labelName);
            holder.deleteButton = view.findViewById(R.id.btn_del);
            view.setTag(holder);
        }
        // The holder is still attached as the tag, so the callback can reach the row's views
        // through getTag.
        if (callback != null) callback.refreshItemView(view, position);
        else bindView(position, (ViewHolder) view.getTag());
        return view;
    }
}
