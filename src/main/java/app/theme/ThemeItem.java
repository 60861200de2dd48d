package app.theme;

import reelistic.mod.R;

public final class ThemeItem {
    public final int titleRes;
    public final int iconRes;
    public final int entriesArrayRes;

    public ThemeItem(int title, int icon) {
        this.titleRes = title;
        this.iconRes = icon;

        // Every theme shares the same entries array, whatever title and icon are given.
        this.entriesArrayRes = R.array.pref_theme_entries;
    }
}
