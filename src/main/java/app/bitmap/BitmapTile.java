/*
 * A bitmap placed at a left/top position, with its bounds sized from the bitmap; dispose recycles
 * the bitmap and clears the reference.
 */
package app.bitmap;

import android.graphics.Bitmap;

import geometry.Bounds;

import common.Disposable;

import ui.ViewUtils;

public final class BitmapTile extends Bounds implements Disposable
{
	public Bitmap bitmap;
	public final int frameId;

	public BitmapTile (int frameId, Bitmap bitmap, int left, int top)
	{
		super (left, top, bitmap.getWidth (), bitmap.getHeight ());
		this.frameId = frameId;
		this.bitmap = bitmap;
	}

	@Override public void dispose ()
	{
		ViewUtils.recycle (bitmap);
		bitmap = null;
	}
}
