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
        // The cover placeholders are static and shared by every activity, so they stay for the
        // screens still open; only the cached cover copy is freed.
        try {
            ViewUtils.recycle(ThemeImages.cachedBitmap);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroy();
    }
}
