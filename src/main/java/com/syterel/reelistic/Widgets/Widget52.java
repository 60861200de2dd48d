/*
 * Large widget provider that picks its layout and empty-cover drawable from the theme setting's
 * ordinal. It also buckets its resized width into sizes using thresholds one column higher than
 * the smaller widget.
 */
package com.syterel.reelistic.Widgets;

import app.settings2.VisualSettings;

import theme.EnumValues;

import reelistic.mod.R;

import app.widget.SizedWidgetProvider;
import app.widget.WidgetSize;

public class Widget52 extends SizedWidgetProvider {
    @Override
    public final Class<?> getReceiverClass() {
        return Widget52.class;
    }

    @Override
    public final void selectLayout() {
        // The theme is read at each call, so a theme change takes effect on the next selection.
        // Ordinals 1 to 4 pick a themed layout, and any other ordinal, including 0, falls back to
        // xb.
        int theme = EnumValues.ordinalOf(VisualSettings.getTheme());

        layoutId = theme == 1 ? R.layout.xg_widget_52 :
                   theme == 2 ? R.layout.xa_widget_52 :
                   theme == 3 ? R.layout.xj_widget_52 :
                   theme == 4 ? R.layout.xc_widget_52 :
                            R.layout.xb_widget_52;
    }

    @Override
    public final int getShadowResource() {
        return R.drawable.widget_shadow_large;
    }

    @Override
    public final void selectCoverResource() {
        int theme = EnumValues.ordinalOf(VisualSettings.getTheme());

        // Ordinals 1 and 2 both map to the xg empty cover, and any unlisted ordinal maps to xb.
        emptyCoverResource = theme == 1 ? R.drawable.xg_cover_empty_large :
                             theme == 2 ? R.drawable.xg_cover_empty_large :
                             theme == 3 ? R.drawable.xj_cover_empty_large :
                             theme == 4 ? R.drawable.xc_cover_empty_large :
                                      R.drawable.xb_cover_empty_large;
    }

    @Override
    public final void onWidgetResized(int widgetId, int minWidth) {
        // Here 250 gives 4 columns (Narrow), 320 gives 5 (Normal) and 390 gives 6 (Wide).
        int columns = (minWidth + 30) / 70;

        WidgetSize widgetSize;
        if (columns < 5)
            widgetSize = WidgetSize.Narrow;
        else if (columns == 5)
            widgetSize = WidgetSize.Normal;
        else
            widgetSize = WidgetSize.Wide;

        widgetSizes.put(widgetId, widgetSize);
    }
}
