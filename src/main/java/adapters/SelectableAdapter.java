package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import app.bitmap.cache.ThemeColors;
import app.library.ui.SelectionFragment;
import app.settings.Settings;
import common.Disposable;
import holders.RowTag;
import model.ListItem;
import model.SelectableItem;
import reelistic.mod.R;

/**
 * Rows of selectable items for the library pages: a list row or a tile (the page's view mode in
 * Settings under prefKey: 1 list, 2 tiles), with a cover, the item's title and a subtitle, a menu
 * button that opens the host's item menu, and the selection colour while the page is in selection
 * mode. The search filter matches the items' titles; getCount and getItem follow the filtered list.
 */
public abstract class SelectableAdapter<T extends SelectableItem> extends ArrayAdapter<T> implements Disposable {
    public final List<T> all;
    public List<T> shown;
    public final String prefKey;
    /** The page: tells whether it is in selection mode and shows the item menu. */
    public SelectionFragment fragment;
    /** The rows made so far, to redraw one in place. */
    public final Set<View> rows = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public SelectableAdapter(Context context, List<T> items, String prefKey) {
        super(context, 0, items == null ? new ArrayList<T>() : items);
        this.all = items == null ? new ArrayList<T>() : items;
        this.shown = all;
        this.prefKey = prefKey;
    }

    /** The row's second line; empty hides it. */
    public String getSubtitle(T item) {
        return "";
    }

    /** Shown until the cover is decoded, and when there is none. */
    public Drawable getPlaceholder() {
        return null;
    }

    /** Starts decoding the item's cover into the view; null when the item has none. */
    public AsyncTask<?, ?, ?> loadCover(ImageView image, T item) {
        return null;
    }

    /** Whether the page is in selection mode. */
    public boolean isSelecting() {
        return fragment != null && fragment.isRepeating();
    }

    /** The row's menu button: the page shows its item menu for the row. */
    public void onMenuClick(View button, int index) {
        if (fragment != null) {
            fragment.onItemBound(button, index);
        }
    }

    public static String titleOf(Object item) {
        String title = item instanceof ListItem ? ((ListItem) item).getIndexTitle() : String.valueOf(item);
        return title == null ? "" : title;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public T getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final class Row extends RowTag implements View.OnClickListener {
        public final int layout;
        public final View view;
        public final ImageView image;
        public final TextView title;
        public final TextView subtitle;
        public final View menu;
        public AsyncTask<?, ?, ?> cover;

        public Row(View view, int layout) {
            this.view = view;
            this.layout = layout;
            this.image = view.findViewById(R.id.image);
            this.title = view.findViewById(R.id.labelName);
            this.subtitle = view.findViewById(R.id.labelDescription);
            this.menu = view.findViewById(R.id.btn_item_menu);
            menu.setOnClickListener(this);
        }

        @Override
        public void onClick(View button) {
            onMenuClick(button, index);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int layout = Settings.getViewMode(prefKey, 1) == 1 ? R.layout.library_row : R.layout.library_tile;
        Row row = view == null ? null : (Row) view.getTag();
        if (row == null || row.layout != layout) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
            row = new Row(view, layout);
            view.setTag(row);
            rows.add(view);
        }
        T item = getItem(position);
        row.index = position;
        row.title.setText(titleOf(item));
        String subtitle = getSubtitle(item);
        row.subtitle.setText(subtitle);
        row.subtitle.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        bindSelection(row, item);
        if (row.cover != null) {
            row.cover.cancel(false);
        }
        row.image.setImageDrawable(getPlaceholder());
        row.cover = Settings.isAlbumCovers() ? loadCover(row.image, item) : null;
        return view;
    }

    public void bindSelection(Row row, T item) {
        boolean selecting = isSelecting();
        row.view.setBackgroundColor(selecting && item.isSelected() ? ThemeColors.colorSelectedTrack : Color.TRANSPARENT);
        row.menu.setVisibility(selecting ? View.GONE : View.VISIBLE);
    }

    /**
     * Redraws the selection state of the row that shows position index, if it is on screen.
     */
    @SuppressWarnings("unchecked")
    public void updateItemView(SelectableItem item, int index) {
        for (View view : new ArrayList<>(rows)) {
            Row row = (Row) view.getTag();
            if (row.index == index) {
                bindSelection(row, (T) item);
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence text) {
                String query = text == null ? "" : text.toString().trim().toLowerCase(Locale.getDefault());
                ArrayList<T> found = new ArrayList<>();
                for (T item : new ArrayList<>(all)) {
                    if (titleOf(item).toLowerCase(Locale.getDefault()).contains(query)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void publishResults(CharSequence text, FilterResults results) {
                shown = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void dispose() {
        for (View view : new ArrayList<>(rows)) {
            Row row = (Row) view.getTag();
            if (row.cover != null) {
                row.cover.cancel(false);
            }
        }
        rows.clear();
    }
}
