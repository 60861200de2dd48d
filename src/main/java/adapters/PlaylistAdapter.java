/*
 * Fills the rows of list_item_playlist with saved playlists. getView inflates each row once and
 * keeps its views in a ViewHolder set as the row's tag. With a callback, getView gives the row to
 * it and skips bind; without one, bind sets the name and the delete click.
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
import models.Playlist;
import reelistic.mod.R;

/**
 * Rows of the saved-playlist chooser: the playlist's name and a delete button that reports its
 * row to listener. The callback binds each row shown.
 */
public class PlaylistAdapter extends ArrayAdapter<Playlist> {
    public final ItemCallback callback;
    public ViewBinder listener;

    public static final class ViewHolder {
        public TextView name;
        public View deleteButton;
    }

    public PlaylistAdapter(Context context, ArrayList<Playlist> items, ItemCallback callback) {
        // A null list becomes an empty one, so getCount and getItem need no null check.
        super(context, R.layout.list_item_playlist, items == null ? new ArrayList<Playlist>() : items);
        this.callback = callback;
    }

    public void bind(final int position, ViewHolder holder) {
        holder.name.setText(getItem(position).name);
        // A new listener is attached on each bind, so a recycled row reports its current position.
        // listener is read at click time, and while it is null a click is ignored.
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
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_playlist, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.name = view.findViewById(R.id.labelName);
            holder.deleteButton = view.findViewById(R.id.btn_del);
            view.setTag(holder);
        }
        // The callback gets the row with its holder tag already set.
        if (callback != null) callback.refreshItemView(view, position);
        else bind(position, (ViewHolder) view.getTag());
        return view;
    }
}
