package app.bitmap;

import java.util.function.Predicate;

// Predicate that filters the tiles by frameId
public final class FrameIdMatcher implements Predicate
{
	public final int frameId;

	public FrameIdMatcher (int frameId)
	{
		this.frameId = frameId;
	}

	@Override
	public boolean test (Object object)
	{
		// Throws ClassCastException for any object that is not a BitmapTile.
		return ((BitmapTile) object).frameId == frameId;
	}
}
