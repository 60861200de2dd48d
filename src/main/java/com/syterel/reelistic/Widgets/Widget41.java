/*
 * Home-screen widget provider that buckets its width into sizes by column count. It stores a size
 * per widget id and, when button states are applied, shows or hides the shuffle and repeat
 * backgrounds by the stored size.
 */
package com.syterel.reelistic.Widgets;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import logging.ErrorLogger;

import reelistic.mod.R;

import app.widget.SizedWidgetProvider;
import app.widget.WidgetSize;

public class Widget41 extends SizedWidgetProvider {
    @Override
    public final Class<?> getReceiverClass() {
        return Widget41.class;
    }

    @Override
    public final int getShadowResource() {
        return R.drawable.widget_shadow_small;
    }

    @Override
    public final void applyButtonStates(Context context, RemoteViews views, int widgetId) {
        super.applyButtonStates(context, views, widgetId);

        try {
            // A widget id with no stored size is treated as Normal.
            WidgetSize widgetSize = widgetSizes.get(widgetId, WidgetSize.Normal);
            // The shuffle and repeat backgrounds are shown for every size except the one whose
            // ordinal is 0 in WidgetSize.
            boolean notNarrow = widgetSize.ordinal() > 0;

            views.setViewVisibility(R.id.wgt_shuffle_bg, notNarrow ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.wgt_repeat_bg, notNarrow ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onWidgetResized(int widgetId, int minWidth) {
        // Converts minWidth to a column count, rounding up from a remainder of 40: 220 gives 3
        // (Narrow), 250 gives 4 (Normal), 320 gives 5 (Wide).
        int columns = (minWidth + 30) / 70;

        // Only exactly four columns count as Normal; three or fewer is Narrow and five or more is
        // Wide.
        WidgetSize widgetSize;
        if (columns < 4)
            widgetSize = WidgetSize.Narrow;
        else if (columns == 4)
            widgetSize = WidgetSize.Normal;
        else
            widgetSize = WidgetSize.Wide;

        // Replaces any earlier size for this id, so the next applyButtonStates sees the new
        // bucket.
        widgetSizes.put(widgetId, widgetSize);
    }
}
