/*
 * Supplies theme values for the UI from the theme number that VisualSettings stores, and opens the
 * theme picker dialog. attachTo styles the dialog through whichever ThemeProvider the component
 * registry holds, and passes picks to a ThemeSelectionHandler that wraps the caller's callback.
 */
package app.lifecycle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.core.ComponentRegistry;
import app.settings2.VisualSettings;
import app.theme.ThemeDialogFragment;
import app.theme.ThemeItem;

import base.ThemeCallback;

import reelistic.mod.R;

import themes.ThemeCatalog;

import java.util.ArrayList;

public final class AppThemeProvider implements app.core.ThemeProvider {

    @Override
    public final int getDialogTheme() {
        // Values 1 to 5 each map to one dialog style. Any other value, including 0, falls back to
        // the same style as 1.
        switch(VisualSettings.getTheme()) {
            case 1:
                return R.style.BeigeTealDialogTheme;
            case 2:
                return R.style.GrayAmberDialogTheme;
            case 3:
                return R.style.GrayAzureDialogTheme;
            case 4:
                return R.style.JeansBrassDialogTheme;
            case 5:
                return R.style.CorduroyCopperDialogTheme;
            default:
                return R.style.BeigeTealDialogTheme;
        }
    }

    @Override
    public final int getThemeResId() {
        return VisualSettings.getThemeStyle(VisualSettings.getTheme());
    }

    @Override
    public final int getAccentColor() {
        // Returns the value from VisualSettings.getWideDialogTheme unchanged.
        return VisualSettings.getWideDialogTheme();
    }

    @Override
    public final void attachTo(FragmentManager manager, ThemeCallback callback) {
        ArrayList<ThemeItem> themes = ThemeCatalog.getThemes();
        ThemeDialogFragment dialogFragment = new ThemeDialogFragment();
        // The style comes from the registered provider rather than from this instance. If no
        // provider is registered, the dialog keeps its default style.
        app.core.ThemeProvider provider = (app.core.ThemeProvider) ComponentRegistry.getInstance(app.core.ThemeProvider.class);
        if(provider != null) {
            dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, provider.getDialogTheme());
        }
        dialogFragment.themes = themes;
        dialogFragment.listener = new ThemeSelectionHandler(this, callback);
        // The fragment is shown with the tag "ThemeDialogFragment", its class's simple name.
        dialogFragment.show(manager, ThemeDialogFragment.class.getSimpleName());
    }

    @Override
    public final void dispose() {

    }
}
