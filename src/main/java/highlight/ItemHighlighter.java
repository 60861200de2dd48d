package highlight;

import android.content.Context;
import android.view.View;

import reelistic.mod.R;
import ui.ViewUtils;

/**
 * Marks the row of the playing track with the theme's selected-item background.
 */
public final class ItemHighlighter {

    public static void highlight(Context context, View row) {
        row.setBackground(ViewUtils.getThemedDrawable(R.attr.attrSelectedItemBackground, context.getTheme()));
        row.setActivated(true);
    }

    public static void clear(View row) {
        row.setBackground(null);
        row.setActivated(false);
    }
}
