/*
 * Builds two tile lists when constructed: main items from the recorder scene, offset by the
 * content rectangle origin, and extra items from the reel scene at zero offset. dispose releases
 * every tile and empties both lists.
 */
package playlist.items;

import android.content.Context;

import app.bitmap.BitmapTile;

import scene.ReelLayout;

import overlay.OverlayState;
import overlay.ReelOverlay;

import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class ItemCollection implements ImageBoundsListener
{
    public final ReelLayout source;
    public final ArrayList items;
    public final ArrayList extraItems;

    public ItemCollection(Context paramContext, ImageLayoutHelper layoutHelper, OverlayState recorderScene, ReelOverlay reelScene)
    {
        items = new ArrayList();
        extraItems = new ArrayList();
        source = recorderScene;
        recorderScene.items.forEach(new ItemAdder(this, paramContext, layoutHelper));
        reelScene.items.forEach(new ExtraItemAdder(this, paramContext, layoutHelper));
    }

    @Override
    public final void dispose()
    {
        // If disposing the main list throws, the method logs and returns, so extra tiles are not
        // disposed and neither list is cleared.
        try
        {
            items.forEach((Consumer<BitmapTile>) BitmapTile::dispose);
        }
        catch (Exception ex) {ErrorLogger.log(ex); return;}

        try
        {
            extraItems.forEach((Consumer<BitmapTile>) BitmapTile::dispose);
            items.clear();
            extraItems.clear();
        }
        catch (Exception ex) {ErrorLogger.log(ex);}
    }
}
