/*
 * Keeps one process-wide snapshot of playback state, current track and cover bitmap in static
 * fields that every widget provider shares, and redraws widgets from it. Both onUpdate and
 * updateAllWidgets first make sure each widget id has a recent WidgetUpdateReceiver in
 * ReceiverRegistry, then call the subclass's updateWidget for each id. loadCover starts an
 * ArtworkLoader whose CoverCallback stores the bitmap and calls updateAllWidgets, so artwork
 * appears only after an earlier draw. Exceptions are logged through ErrorLogger and not rethrown,
 * so a failure does not break the broadcast that triggered it.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;

import app.artwork.ArtworkLoader;
import app.playback2.PlaybackState2;
import app.artwork.ReceiverEntry;
import app.artwork.ReceiverRegistry;
import media.Track;
import logging.ErrorLogger;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * Static, so a state stored by WidgetUpdateReceiver is visible to all provider instances; it
     * stays NotAssigned until a SERVICE_STATE broadcast arrives.
     */
    public static PlaybackState2 serviceState = PlaybackState2.NotAssigned;
    /**
     * Null until a TRACK_INFO broadcast arrives or PlayerWidgetProvider.updateWidget looks up a
     * track through LibraryService.
     */
    public static Track trackInfo = null;
    /**
     * Set by CoverCallback; while it is null, the draw shows a placeholder and asks loadCover for
     * artwork.
     */
    public static Bitmap albumCover = null;

    /**
     * Used both to find this provider's widget ids and as the target of the button broadcasts.
     */
    public abstract Class<?> getReceiverClass();

    public abstract void updateWidget(Context context, AppWidgetManager manager, int appWidgetId);



    // Registers a fresh receiver for every widget whose receiver is missing or older than a minute
    public final void refreshStaleWidgets(Context context, int[] appWidgetIds) {
        try {
            for (int appWidgetId : appWidgetIds) {
                boolean exists = false;

                // Only the lookup and the age check run under the registry lock; registration
                // happens after the lock is released.
                synchronized (ReceiverRegistry.lock) {
                    ReceiverEntry entry = ReceiverRegistry.receivers.get(appWidgetId);

                    if (entry != null) {
                        long now = System.currentTimeMillis();
                        // Example: an entry stamped 60000 ms ago still counts as fresh, but one
                        // stamped 60001 ms ago causes a new registration.
                        exists = now - entry.timestamp <= 60000;
                    }
                }

                if (!exists) {
                    ReceiverRegistry.register(context, appWidgetId, new WidgetUpdateReceiver(BaseWidgetProvider.this));
                }
            }
        } catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }



    public final void updateAllWidgets(Context context)
    {
        try
        {
            // Ids are looked up for the concrete receiver class, so each subclass redraws only its
            // own widgets.
            ComponentName thisWidget = new ComponentName(context.getPackageName(), getReceiverClass().getName());

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            try {
                refreshStaleWidgets(context, appWidgetIds);

                for (int widgetId : appWidgetIds) {
                    updateWidget(context, appWidgetManager, widgetId);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

    }

    public final void loadCover(Context context)
    {
        try
        {
            // Only load when the track's artwork differs from the one loaded last
            if(trackInfo != null && trackInfo.id != ArtworkLoader.lastLoadedId) {
                ArtworkLoader loader = new ArtworkLoader(context, trackInfo);
                // The callback later stores the bitmap in albumCover and redraws every widget of
                // this provider.
                loader.listeners.add(new CoverCallback(this));
                loader.execute();
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        try
        {
            refreshStaleWidgets(context, appWidgetIds);

            for (int widgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, widgetId);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

    }
}
