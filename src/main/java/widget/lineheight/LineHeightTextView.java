package widget.lineheight;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.z0;

import flags.FeatureFlags;
import reelistic.mod.R;
import themes.ContextHelper;

import static styleable.TextAttrs.LINE_HEIGHT_ATTRS;
import static styleable.TextAttrs.LINE_HEIGHT_STYLE;

public final class LineHeightTextView extends z0 {
    public LineHeightTextView(Context contextOrig, AttributeSet attrs) {
        // super receives the wrapped context, so getContext() below returns it rather than
        // contextOrig.
        super(ContextHelper.wrap(contextOrig, attrs, 16842884, 0), attrs, 16842884);
        Context context = this.getContext();

        if (FeatureFlags.isEnabled(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            Resources.Theme theme = context.getTheme();

            TypedArray textViewStyleAttrs = theme.obtainStyledAttributes(attrs, LINE_HEIGHT_ATTRS, 16842884, 0);
            int lineHeight = resolveDimensionPixelSize(context, textViewStyleAttrs, 1, 2);
            textViewStyleAttrs.recycle();
            // -1 means neither index resolved a line height. Only then is the referenced
            // appearance style read instead.
            boolean lineHeightIsDefined = lineHeight != -1;

            if (!lineHeightIsDefined) {
                TypedArray textViewStyleResIdAttr = theme.obtainStyledAttributes(attrs, LINE_HEIGHT_ATTRS, 16842884, 0);
                // Index 0 is read as a style resource id. -1 means none is set, and nothing is
                // applied.
                int textViewStyleResId = textViewStyleResIdAttr.getResourceId(0, -1);

                textViewStyleResIdAttr.recycle();
                if (textViewStyleResId != -1) {
                    applyLineHeightStyle(textViewStyleResId, theme);
                }
            }
        }
    }

    /**
     * Tries the indices in order and stops at the first non-negative result. Returns -1 if none
     * resolves. Example: index 1 unset and index 2 = 16px gives 16.
     */
    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int... dimenAttrs) {
        int result = -1;

        for(int i = 0; i < dimenAttrs.length && result < 0; ++i) {
            int dimenAttr = dimenAttrs[i];

            TypedValue typedValue = new TypedValue();

            // type 2: the value is a reference to a theme attribute
            if (typedArray.getValue(dimenAttr, typedValue) && typedValue.type == 2) {
                Resources.Theme theme = context.getTheme();

                int[] attrs = new int[] {typedValue.data};

                // The theme resolves the referenced attribute. If the theme does not define it,
                // the result is -1.
                TypedArray tempTypedArray = theme.obtainStyledAttributes(attrs);
                int tempResult = tempTypedArray.getDimensionPixelSize(0, -1);

                tempTypedArray.recycle();
                result = tempResult;
            } else {
                result = typedArray.getDimensionPixelSize(dimenAttr, -1);
            }
        }

        return result;
    }

    @Override
    public final void setTextAppearance(Context context, int styleResId) {
        // super runs first, so the line height applied here takes effect after whatever super set.
        super.setTextAppearance(context, styleResId);
        if (FeatureFlags.isEnabled(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            Resources.Theme theme = context.getTheme();
            this.applyLineHeightStyle(styleResId, theme);
        }
    }

    public final void applyLineHeightStyle(int styleResId, Resources.Theme theme) {
        TypedArray lineHeightAttr = theme.obtainStyledAttributes(styleResId, LINE_HEIGHT_STYLE);
        int lineHeight = resolveDimensionPixelSize(this.getContext(), lineHeightAttr, 1, 2);

        lineHeightAttr.recycle();
        // A negative result keeps the current line height. Zero is applied.
        if (lineHeight >= 0) {
            this.setLineHeight(lineHeight);
        }

    }
}
