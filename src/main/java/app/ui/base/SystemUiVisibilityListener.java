/*
 * Hides the system bars again whenever a visibility change reports SYSTEM_UI_FLAG_FULLSCREEN
 * cleared. Settings is read at each call to choose between immersive hidden navigation and a
 * stable full-screen layout.
 */
package app.ui.base;

import android.view.View;

import app.settings.Settings;

import logging.ErrorLogger;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    /**
     * The view whose flags are rewritten. BaseSystemUiActivity passes its decor view.
     */
    public final View view;

    public SystemUiVisibilityListener(View view) {
        this.view = view;
    }

    // Re-applies the immersive flags once the system shows the bars again.
    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // A visibility of 0 has the full-screen bit clear, so the flags are reapplied. While that
        // bit stays set, the change is ignored.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            try {
                int systemUiFlags;
                if (Settings.isHideNavigationBar()) {
                    systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
                view.setSystemUiVisibility(systemUiFlags);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
