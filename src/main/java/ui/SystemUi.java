/*
 * Each call sets the window state from the current Settings values, clearing what is now off as
 * well as adding what is on, so it can be called again after a setting changes.
 */
package ui;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import app.settings.Settings;
import common.SystemUiRefreshable;

/**
 * Applies the status bar and display cutout settings to an activity's window; with refresh the
 * activity also re-applies its immersive flags.
 */
public final class SystemUi {
    public static void apply(Activity activity, boolean refresh) {
        if (activity == null) return;
        Window window = activity.getWindow();
        // Hiding either bar turns fullscreen on; it is cleared only when both bars are shown.
        if (Settings.isHideStatusBar() || Settings.isHideNavigationBar())
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The cutout mode field exists from API 28 (P); older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = Settings.isHideNotchArea()
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            // The edited attributes take effect on the window only once they are set back.
            window.setAttributes(params);
        }
        if (refresh && activity instanceof SystemUiRefreshable)
            ((SystemUiRefreshable) activity).onSystemUiRefresh();
    }
}
