package app.lifecycle;

import app.settings2.VisualSettings;
import app.theme.ThemeDialogFragment;
import app.theme.ThemeItem;

import base.ThemeCallback;


import logging.ErrorLogger;

import theme.EnumValues;

import app.settings.Settings;

/**
 * Callback handler that links the Theme selector UI with the visual settings.
 * When a new theme item is chosen, it saves the style choice and invokes the
 * provided host callback to notify the application UI.
 */
public final class ThemeSelectionHandler implements ThemeDialogFragment.ThemeSelectedListener {

    public final ThemeCallback callback;
    public final AppThemeProvider owner;

    public ThemeSelectionHandler(AppThemeProvider owner, ThemeCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onThemeSelected(ThemeItem theme) {
        // themeIndex holds the theme index into EnumValues.values(5). Negative or out-of-range
        // values are ignored.
        int position = theme.themeIndex;
        if(position >= 0) {
            try {
                if(position >= EnumValues.values(5).length) {
                    return;
                }
                Settings.setImpressionTheme(VisualSettings.getThemeStyle(EnumValues.values(5)[position]));
                // The callback is cast to ThemeCallback. A non-null callback of another type throws
                // after the style was saved, and the error is only logged.
                if(this.callback != null) {
                    ((ThemeCallback) this.callback).onThemeChanged();
                }
            } catch(Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
