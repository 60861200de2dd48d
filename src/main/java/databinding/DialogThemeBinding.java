/*
 * A plain holder built once with both view references, which stay fixed because the fields are
 * final.
 */
package databinding;

import android.widget.LinearLayout;

import com.syterel.views.Views.Containers.WrappableGrid;

/**
 * The views of dialog_theme that ThemeDialogFragment keeps.
 */
public final class DialogThemeBinding {
    public final LinearLayout rootView;
    public final WrappableGrid gridThemes;

    public DialogThemeBinding(LinearLayout rootView, WrappableGrid gridThemes) {
        this.rootView = rootView;
        this.gridThemes = gridThemes;
    }
}
