package app.theme;

import reelistic.mod.R;

public final class ThemeItem {
    public final int themeIndex;
    public final int iconRes;
    public final int entriesArrayRes;

    public ThemeItem(int themeIndex, int icon) {
        this.themeIndex = themeIndex;
        this.iconRes = icon;

        // Every theme shares the same entries array, whatever index and icon are given.
        this.entriesArrayRes = R.array.pref_theme_entries;
    }
}
