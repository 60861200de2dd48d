package app.ui.base;

import android.os.Bundle;

import app.bitmap.cache.ThemeColors;
import app.bitmap.cache.ThemeImages;

import ui.ViewUtils;

import logging.ErrorLogger;

public abstract class ThemedLayoutActivity extends BaseSystemUiActivity {

    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Covers and colors are loaded from this activity's theme before the layout is set.
            ThemeImages.loadCoverDrawables(this.getTheme());
            ThemeColors.loadThemeColors(this.getTheme());
            setContentView(getLayoutResId());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroy() {
        // These fields are static and shared by every activity. Destroying any one clears them
        // until the next onCreate reloads them.
        try {
            ViewUtils.recycle(ThemeImages.cachedBitmap);
            ThemeImages.coverSong = null;
            ThemeImages.coverAlbum = null;
            ThemeImages.coverArtist = null;
            ThemeImages.coverFolder = null;
            ThemeImages.coverGenre = null;
            ThemeImages.coverEmptyLarge = null;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroy();
    }
}
