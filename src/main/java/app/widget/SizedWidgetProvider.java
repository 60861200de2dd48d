/*
 * Adds width-dependent button visibility on top of PlayerWidgetProvider. Before each draw,
 * updateWidget reads the widget's current minimum width from its options bundle and passes it to
 * the subclass's onWidgetResized. applyButtonStates then looks up the WidgetSize stored for that
 * id in the shared widgetSizes map and hides shuffle and repeat on narrow widgets. Resizing a
 * widget runs onUpdate for just that id.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import logging.ErrorLogger;
import reelistic.mod.R;

public abstract class SizedWidgetProvider extends PlayerWidgetProvider {

    /**
     * Keyed by widget id and shared by all subclasses; an id with no entry is treated as Normal.
     */
    public final static SparseArray<WidgetSize> widgetSizes = new SparseArray<>();

    public abstract void onWidgetResized(int widgetId, int minWidth);

    @Override
    public final void updateWidget(Context context, AppWidgetManager manager, int widgetId) {

        try
        {
            Bundle options = manager.getAppWidgetOptions(widgetId);

            int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

            // Runs before super.updateWidget so the size is current when applyButtonStates reads
            // widgetSizes during the draw.
            onWidgetResized(widgetId, minWidth);
            super.updateWidget(context, manager, widgetId);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void applyButtonStates(Context context, RemoteViews views, int widgetId) {
        super.applyButtonStates(context, views, widgetId);

        try
        {
            // A missing id defaults to Normal, whose ordinal 1 is greater than Narrow's 0, so the
            // buttons stay visible.
            WidgetSize size = widgetSizes.get(widgetId, WidgetSize.Normal);

            // Shuffle and repeat buttons are hidden only on narrow widgets
            boolean showShuffleRepeat = size.ordinal() > WidgetSize.Narrow.ordinal();

            views.setViewVisibility(R.id.wgt_shuffle, showShuffleRepeat ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.wgt_repeat, showShuffleRepeat ? View.VISIBLE : View.GONE);
        } catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

        try
        {
            // Goes through onUpdate so the receiver freshness check also runs for this id before
            // the redraw.
            onUpdate(context, appWidgetManager, new int[]{ appWidgetId });
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }


}
