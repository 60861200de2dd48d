/*
 * Stream predicate that accepts a BitmapTile only when its frameId equals the fixed value 3.
 */
package app.bitmap;

import java.util.function.Predicate;

public final class PowerOffTileMatcher implements Predicate
{
	public final int targetFrameId;

	public PowerOffTileMatcher ()
	{
		targetFrameId = 3;
	}

	@Override public boolean test (Object object)
	{
		return ((BitmapTile) object).frameId == targetFrameId;
	}
}
