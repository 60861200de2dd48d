/*
 * Builds theme grid cells in code as TextViews with the theme's swatch above its name; no layout
 * is inflated. Names are read once in the constructor and picked by each theme's themeIndex.
 */
package adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.theme.ThemeItem;
import reelistic.mod.R;

/**
 * Theme grid cells: the theme's swatch with its name from pref_theme_entries below it.
 */
public final class ThemeAdapter extends ArrayAdapter<ThemeItem> {
    public final String[] names;

    public ThemeAdapter(Context context, ArrayList<ThemeItem> themes) {
        super(context, 0, themes);
        names = context.getResources().getStringArray(R.array.pref_theme_entries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            // 8 dp in pixels, e.g. 16 px at density 2.0. The same value is the cell padding and
            // the gap between swatch and text.
            int padding = (int) (8 * getContext().getResources().getDisplayMetrics().density);
            cell.setPadding(padding, padding, padding, padding);
            cell.setCompoundDrawablePadding(padding);
        }
        ThemeItem item = getItem(position);
        // A themeIndex past the end of the names array shows an empty label instead of throwing.
        cell.setText(item.themeIndex < names.length ? names[item.themeIndex] : "");
        cell.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        return cell;
    }
}
