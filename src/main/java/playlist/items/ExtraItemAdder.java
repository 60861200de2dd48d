/*
 * Consumer that turns each drawing item it receives into a tile, scaled by the layout helper's
 * scale, and appends it to the owning collection's extra list.
 */
package playlist.items;

import android.content.Context;


import java.util.function.Consumer;

import drawing.DrawItem;

public final class ExtraItemAdder implements Consumer
{
    public final ItemCollection owner;
    public final Context context;
    public final ImageLayoutHelper config;

    public ExtraItemAdder(ItemCollection collection, Context paramContext, ImageLayoutHelper paramImageLayoutHelper)
    {
        super();
        owner = collection;
        context = paramContext;
        config = paramImageLayoutHelper;
    }

    @Override
    public final void accept(Object paramObject)
    {
        final Context _context = context;
        DrawItem source = (DrawItem) paramObject;
        double scale = config.scale;
        // Offsets 0,0: extra tiles ignore the content rectangle origin that the main-list adder
        // applies.
        owner.extraItems.add(TileFactory.createTile(source, _context, scale, 0, 0));
    }
}
