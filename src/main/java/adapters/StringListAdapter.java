/*
 * Shows plain strings in the platform's simple_list_item_1 rows. getView inflates each row once
 * and tags it with a ViewHolder holding text1. With a callback, binding is left entirely to it;
 * without one, bind sets the row's text to the item.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import callbacks.ItemCallback;

/**
 * Rows of a list dialog, one string each; the callback binds each row shown.
 */
public class StringListAdapter extends ArrayAdapter<String> {
    public final ItemCallback callback;

    public static final class ViewHolder {
        public TextView text;
    }

    public StringListAdapter(Context context, ArrayList<String> items, ItemCallback callback) {
        // A null list becomes an empty one, so getCount and getItem need no null check.
        super(context, android.R.layout.simple_list_item_1, items == null ? new ArrayList<String>() : items);
        this.callback = callback;
    }

    public void bind(int position, View view, ViewHolder holder) {
        holder.text.setText(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.text = view.findViewById(android.R.id.text1);
            view.setTag(holder);
        }
        // The callback gets the row with its holder tag already set, so it can reach text1 without
        // another lookup.
        if (callback != null) callback.refreshItemView(view, position);
        else bind(position, view, (ViewHolder) view.getTag());
        return view;
    }
}
