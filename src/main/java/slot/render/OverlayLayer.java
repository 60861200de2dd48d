/*
 * Layer that draws tiles 28 and then 1 from the bound ItemCollection, each with a null paint. It
 * reports HitTarget.Recorder for any point inside the frame's content rect and HitTarget.None
 * elsewhere.
 */
package slot.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;

import phase.GamePhase;

import deck.HitTarget;

import playlist.items.ItemCollection;

import app.bitmap.BitmapTile;
import app.bitmap.BitmapTileUtils;

public final class OverlayLayer extends BaseLayer {
    public OverlayLayer(Context context) {
        super(context);
    }

    @Override
    public final HitTarget hitTest(int x, int y) {
        HitTarget res = HitTarget.None;
        // All four edges are inclusive, so x equal to left plus width still hits. For example,
        // left 10 with width 100 accepts x from 10 to 110.
        if (x >= frame.contentRect.left
                && x <= frame.contentRect.left + frame.contentRect.width
                && y >= frame.contentRect.top
                && y <= frame.contentRect.top + frame.contentRect.height) {
            res = HitTarget.Recorder;
        }
        return res;
    }

    @Override
    public final void draw(Canvas canvas, GamePhase gamePhase, PointF angles) {
        ArrayList<BitmapTile> tiles = ((ItemCollection)data).items;
        if (tiles == null) {
            return;
        }
        BitmapTileUtils.drawTile(canvas, null, BitmapTileUtils.findTile(tiles, 28));
        BitmapTileUtils.drawTile(canvas, null, BitmapTileUtils.findTile(tiles, 1));
    }
}
