package ui;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

public final class ViewUtils {
    /**
     * The drawable a theme attribute points to, or null when the theme does not define it.
     */
    public static Drawable getThemedDrawable(int attr, Resources.Theme theme) {
        TypedArray a = theme.obtainStyledAttributes(new int[] { attr });
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }

    /**
     * The resource id a theme attribute points to, or 0 when the theme does not define it.
     */
    public static int getThemeResourceId(int attr, Resources.Theme theme) {
        TypedValue value = new TypedValue();
        return theme.resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    /**
     * The colour of a theme attribute; 0 (transparent) when the theme does not define it.
     */
    public static int getThemeColor(int attr, Resources.Theme theme) {
        TypedArray a = theme.obtainStyledAttributes(new int[] { attr });
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * Prepares a page's root view for its activity. A page needs nothing beyond what
     * decor.ViewDecorator.apply does, so nothing is changed here.
     */
    public static void setupView(FragmentActivity activity, View view) {
    }

    /**
     * Null-safe; a bitmap already recycled is left alone.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Detaches the drawables of a view tree from its views so a destroyed screen does not keep
     * them alive; view groups other than adapter views are emptied too.
     */
    public static void release(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
