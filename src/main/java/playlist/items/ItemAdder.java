package playlist.items;

import android.content.Context;


import java.util.function.Consumer;

import geometry.Bounds;
import drawing.DrawItem;

/**
 * Builds one item per image and appends it to the owner's main list, scaled by the helper's scale
 * and placed relative to the origin of its content rectangle.
 */
public final class ItemAdder implements Consumer
{
    public final ItemCollection owner;
    public final Context context;
    public final ImageLayoutHelper config;

    public ItemAdder(ItemCollection collection, Context paramContext, ImageLayoutHelper paramImageLayoutHelper)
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
        ImageLayoutHelper c = config;
        double scale = c.scale;
        Bounds contentRect = c.contentRect;
        int left = contentRect.left;
        int top = contentRect.top;
        // Scale and rectangle are read on every call, so changes to the helper affect only items
        // built afterwards.
        owner.items.add(TileFactory.createTile(source, _context, scale, left, top));
    }
}
