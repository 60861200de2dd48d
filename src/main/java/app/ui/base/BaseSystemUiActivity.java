/*
 * Sets system-bar visibility flags from Settings: immersive mode with a hidden navigation bar, a
 * full-screen layout for the notch option, or light status-bar icons taken from the theme.
 * onCreate calls SystemUi.apply and installs SystemUiVisibilityListener when hiding is on.
 * onResume and onSystemUiRefresh reapply the flags. onWindowFocusChanged clears
 * FLAG_FORCE_NOT_FULLSCREEN. Activity tracking comes from RegisteredActivity, further up the
 * chain.
 */
package app.ui.base;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import common.SystemUiRefreshable;

import app.settings.Settings;

import ui.SystemUi;

import logging.ErrorLogger;

public abstract class BaseSystemUiActivity extends RegisteredActivity implements SystemUiRefreshable {

    public long lastFocusTime = 0;
    public boolean flagPending = false;

    public final void applyImmersiveFlags() {
        try {
            // The notch option counts only on API 28 (P) and later.
            boolean shouldImmerse = Settings.isHideNavigationBar()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Settings.isHideNotchArea());
            if (shouldImmerse) {
                // The navigation-bar setting takes precedence. With both settings on, sticky
                // immersive with the navigation bar hidden is used. The notch option alone gives a
                // stable full-screen layout drawn behind the status bar.
                int visibility = Settings.isHideNavigationBar()
                        ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                getWindow().getDecorView().setSystemUiVisibility(visibility);
            } else {
                View decorView = this.getWindow().getDecorView();
                boolean isLight = false;
                // windowLightStatusBar and the light flag exist from API 23. Older devices keep
                // isLight false, so all flags are cleared to 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Resources.Theme theme = getTheme();
                    int[] attrs = {android.R.attr.windowLightStatusBar};
                    TypedArray a = theme.obtainStyledAttributes(attrs);
                    isLight = a.getBoolean(0, false);
                    a.recycle();
                }
                // Dark status bar icons on a light status bar theme.
                decorView.setSystemUiVisibility(isLight ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            SystemUi.apply(this, false);

            boolean shouldHide = Settings.isHideNavigationBar()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Settings.isHideNotchArea());
            if (shouldHide) {
                View decorView = this.getWindow().getDecorView();
                decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(decorView));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyImmersiveFlags();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // The navigation-bar setting clears the flag whether focus is gained or lost. The
            // status-bar setting clears it only when focus is gained.
            if ((hasFocus && Settings.isHideStatusBar()) || Settings.isHideNavigationBar()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                } else if (flagPending && (System.currentTimeMillis() - lastFocusTime) > 1000) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    flagPending = false;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onSystemUiRefresh() {
        applyImmersiveFlags();
    }
}
