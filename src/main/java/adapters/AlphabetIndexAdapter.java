/*
 * Builds the letter index beside a library list and maps between index rows and list positions for
 * fast scrolling. The constructor scans the items once, so the index matches the list as it was
 * passed in, and a changed list needs a new adapter. letters and positions are parallel lists:
 * entry n of positions is the first item whose letter is entry n of letters.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import model.ListItem;
import reelistic.mod.R;

/**
 * The alphabet index beside a library list: one row per first letter of the items' titles, in
 * the list's order ("#" for titles that do not start with a letter). A row's section position is
 * the first item with that letter.
 */
public final class AlphabetIndexAdapter extends BaseAdapter implements SectionIndexer {
    public final Context context;
    public final ArrayList<String> letters = new ArrayList<>();
    public final ArrayList<Integer> positions = new ArrayList<>();

    public AlphabetIndexAdapter(Context context, ArrayList<? extends ListItem> items) {
        this.context = context;
        for (int i = 0; i < items.size(); i++) {
            String title = items.get(i).getIndexTitle();
            // A null or empty title, or one that starts with a digit or symbol, falls under "#".
            // Upper-casing uses the device locale, so "émile" gives "É".
            String letter = title != null && !title.isEmpty() && Character.isLetter(title.charAt(0))
                    ? title.substring(0, 1).toUpperCase(Locale.getDefault()) : "#";
            // Only the first item with a letter records a position, so if that letter shows up
            // again later in an unsorted list, its row still jumps to the earliest item.
            if (!letters.contains(letter)) {
                letters.add(letter);
                positions.add(i);
            }
        }
    }

    @Override
    public int getCount() {
        return letters.size();
    }

    @Override
    public Object getItem(int position) {
        return letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.library_index_row, parent, false);
        }
        ((TextView) view).setText(letters.get(position));
        return view;
    }

    @Override
    public Object[] getSections() {
        return letters.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps the section into range, so a section past the end gives the last letter's
        // position, and an empty index gives 0.
        return positions.isEmpty() ? 0 : positions.get(Math.max(0, Math.min(section, positions.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        // Steps forward while the next section starts at or before position. With positions [0, 4,
        // 9], position 6 stops at section 1. An empty index gives 0.
        int section = 0;
        while (section + 1 < positions.size() && positions.get(section + 1) <= position) {
            section++;
        }
        return section;
    }
}
