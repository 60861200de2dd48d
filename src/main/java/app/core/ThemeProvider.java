/*
 * Registrable component that supplies theme, dialog-theme and accent values. RegisteredActivity
 * looks it up to set each activity's theme.
 */
package app.core;

import androidx.fragment.app.FragmentManager;

import base.ThemeCallback;

public interface ThemeProvider extends Registrable {

    int getDialogTheme();

    void attachTo(FragmentManager fragmentManager, ThemeCallback callback);

    int getAccentColor();

    int getThemeResId();

}
