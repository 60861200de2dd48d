package decor;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;

/**
 * Keeps a page's content out of the display cutout: the page root is padded by the cutout's safe
 * insets whenever the window insets arrive.
 */
public final class ViewDecorator {
    public static void apply(Activity activity, View root) {
        if (activity == null || root == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;

        root.setOnApplyWindowInsetsListener((v, insets) -> {
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout != null) {
                v.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                        cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            }
            return insets;
        });
        root.requestApplyInsets();
    }
}
