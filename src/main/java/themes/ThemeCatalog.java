/*
 * Builds a new list on every call, pairing each theme index 0 to 4 with its preview drawable; the
 * index equals the list position, so entries must stay in this order.
 */
package themes;

import java.util.ArrayList;

import app.theme.ThemeItem;
import reelistic.mod.R;

/**
 * The five colour themes in the order of pref_theme_entries.
 */
public final class ThemeCatalog {
    public static ArrayList<ThemeItem> getThemes() {
        ArrayList<ThemeItem> themes = new ArrayList<>();
        themes.add(new ThemeItem(0, R.drawable.theme_beige_teal));
        themes.add(new ThemeItem(1, R.drawable.theme_gray_amber));
        themes.add(new ThemeItem(2, R.drawable.theme_gray_azure));
        themes.add(new ThemeItem(3, R.drawable.theme_jeans_brass));
        themes.add(new ThemeItem(4, R.drawable.theme_corduroy_copper));
        return themes;
    }
}
