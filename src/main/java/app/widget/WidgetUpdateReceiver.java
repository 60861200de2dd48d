/*
 * Receives the player service's broadcasts for widgets and copies their data into
 * BaseWidgetProvider's static fields; ReceiverRegistry registers one per widget id. A state change
 * or an invalidate request redraws all of the provider's widgets, while a track change only stores
 * the track and starts a cover load.
 */
package app.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.broadcast.BroadcastPrefix;
import app.playback2.PlaybackState2;
import media.Track;
import logging.ErrorLogger;

public final class WidgetUpdateReceiver extends BroadcastReceiver {

    public final BaseWidgetProvider provider;

    public WidgetUpdateReceiver(BaseWidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try
        {
            // Actions are compared with the prefix removed; if that returns null, handling stops.
            String action = BroadcastPrefix.withoutPrefix(intent.getAction());

            if (action == null)
                return;

            boolean shouldUpdate = false;

            if (action.equals("broadcasting.SERVICE_STATE")) {
                // The state is stored before the redraw, so applyButtonStates reads the new value.
                BaseWidgetProvider.serviceState = (PlaybackState2) intent.getSerializableExtra("KEY_SERVICE_STATE");
                shouldUpdate = true;
            } else if (action.equals("broadcasting.TRACK_INFO")) {
                // A new track only starts loading its cover; widgets refresh once the cover arrives
                Track track = intent.getParcelableExtra("KEY_TRACK_INFO");
                if(track != null) {
                    BaseWidgetProvider.trackInfo = track.clone();
                    provider.loadCover(context);
                }
            } else if (action.equals("broadcasting.INVALIDATE_WIDGET")) {
                shouldUpdate = true;
            }

            if (shouldUpdate)
                provider.updateAllWidgets(context);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }



}
