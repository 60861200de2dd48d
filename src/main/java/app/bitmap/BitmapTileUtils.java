/*
 * Static helpers that draw a tile at its left/top only when the canvas, tile and bitmap are all
 * present, and find the first tile carrying a given frame id.
 */
package app.bitmap;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public final class BitmapTileUtils
{
	public static void drawTile (Canvas canvas, Paint paint, BitmapTile tile)
	{
		if (canvas != null && tile != null && tile.bitmap != null) {
			canvas.drawBitmap (tile.bitmap, tile.left, tile.top, paint);
		}
	}

	/**
	 * Matching uses FrameIdMatcher, so every element must be a BitmapTile; with no match the
	 * result is null.
	 */
	public static BitmapTile findTile (ArrayList tiles, int frameId)
	{
		return (BitmapTile) tiles.stream ().filter (new FrameIdMatcher (frameId)).findFirst ().orElse (null);
	}
}
