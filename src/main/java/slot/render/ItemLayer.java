/*
 * Draws the item tiles of the bound ItemCollection when its items list is non-null. Tile 2 is
 * drawn first, and tiles accepted by PowerOffTileMatcher are added during the Stop phase. Then
 * drawTypeItems draws one tile for each of six button classes. It looks the button up in the
 * tracker's registry and picks one of the three tile ids passed for that class from the button's
 * state. Some classes share the same triple of ids.
 */
package slot.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import phase.GamePhase;

import app.bitmap.BitmapTile;
import app.bitmap.BitmapTileUtils;
import app.bitmap.PowerOffTileMatcher;

import app.button.BasicButton;
import app.button.ButtonStateMachine;
import app.button.DelayedTriggerButton;
import app.button.ImmediateTriggerButton;
import app.button.KeyButton;
import app.button.PlainButton;
import app.button.PostTriggerButton;

import graphics.PaintPool;

import playlist.items.ItemCollection;

public final class ItemLayer extends BaseLayer {
    public ItemLayer(Context context) {
        super(context);
    }

    @Override
    public final void draw(Canvas canvas, GamePhase gamePhase, PointF angles) {
        ArrayList<BitmapTile> tiles = ((ItemCollection)data).items;
        if (tiles == null) {
            return;
        }
        // Drawn with a null paint before the button tiles, so those tiles appear on top of it.
        BitmapTileUtils.drawTile(canvas, null, BitmapTileUtils.findTile(tiles, 2));
        // Tiles accepted by PowerOffTileMatcher are drawn only while the phase is Stop.
        if (gamePhase == GamePhase.Stop) {
            List<BitmapTile> filter = (List<BitmapTile>) tiles.stream()
                    .filter(new PowerOffTileMatcher())
                    .collect(Collectors.toList());
            Paint paint = PaintPool.obtain();
            if (filter != null) {
                filter.forEach(bt -> BitmapTileUtils.drawTile(canvas, paint, bt));
            }
        }
        // Later calls paint over earlier ones. Where two classes share a triple, such as
        // PlainButton and ImmediateTriggerButton on 11 to 13, the later class's tile is drawn
        // last.
        drawTypeItems(canvas, tiles, PostTriggerButton.class, 8, 9, 10);
        drawTypeItems(canvas, tiles, KeyButton.class, 5, 6, 7);
        drawTypeItems(canvas, tiles, PlainButton.class, 11, 12, 13);
        drawTypeItems(canvas, tiles, BasicButton.class, 14, 15, 16);
        drawTypeItems(canvas, tiles, ImmediateTriggerButton.class, 11, 12, 13);
        drawTypeItems(canvas, tiles, DelayedTriggerButton.class, 14, 15, 16);
    }

    public final void drawTypeItems(Canvas canvas, ArrayList<BitmapTile> tiles, Class type, int ia, int ib, int ic) {
        // The registry is searched by class. When find returns null, that button class draws
        // nothing.
        ButtonStateMachine btn = (ButtonStateMachine) tracker.registry.find(type);
        if (btn != null) {
            BitmapTile tile;
            // Ordinals 1, 2 and 3 of buttonState select ia, ib and ic; ordinal 0 or any higher ordinal
            // draws nothing.
            switch (btn.buttonState.ordinal()) {
                case 1:
                    tile = BitmapTileUtils.findTile(tiles, ia);
                    break;
                case 2:
                    tile = BitmapTileUtils.findTile(tiles, ib);
                    break;
                case 3:
                    tile = BitmapTileUtils.findTile(tiles, ic);
                    break;
                default:
                    return;
            }
            // Each drawn button tile takes its paint from PaintPool.
            BitmapTileUtils.drawTile(canvas, PaintPool.obtain(), tile);
        }
    }
}
