/*
 * Receives the bitmap from an ArtworkLoader started by BaseWidgetProvider.loadCover, stores it in
 * the shared static albumCover, and redraws all widgets of the provider that started the load,
 * logging any failure.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;

import app.artwork.ArtworkLoader;
import logging.ErrorLogger;

public final class CoverCallback implements ArtworkLoader.ArtworkListener {

    public final BaseWidgetProvider provider;

    public CoverCallback(BaseWidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onArtworkLoaded(Context context, Bitmap cover) {
        try {
            BaseWidgetProvider.albumCover = cover;
            provider.updateAllWidgets(context);
        } catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
