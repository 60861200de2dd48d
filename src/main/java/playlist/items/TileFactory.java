package playlist.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.bitmap.BitmapTile;
import drawing.DrawItem;

/**
 * Turns scene items into bitmap tiles.
 */
public final class TileFactory {
    /**
     * Decodes the item's drawable and scales it to the item's size times scale (at least one
     * pixel). The tile sits at the item's scaled position shifted by offsetX, offsetY.
     */
    public static BitmapTile createTile(DrawItem item, Context context, double scale, int offsetX, int offsetY) {
        int width = Math.max(1, (int) Math.round(item.width * scale));
        int height = Math.max(1, (int) Math.round(item.height * scale));
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), item.drawableId);
        Bitmap bitmap = source == null ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                : Bitmap.createScaledBitmap(source, width, height, true);
        if (source != null && source != bitmap) {
            source.recycle();
        }
        return new BitmapTile(item.keyCode, bitmap, offsetX + (int) Math.round(item.left * scale), offsetY + (int) Math.round(item.top * scale));
    }

    /**
     * An art size in pixels in the units of the deck's screen layout: the art is made at one
     * pixel per screen pixel, so the value is kept.
     */
    public static float toLayoutUnits(int px) {
        return px;
    }
}
