/*
 * Static helpers, one that always throws and one that maps integer codes to names, plus a Function
 * that tells whether a Cursor holds rows.
 */
package app.work;

import android.database.Cursor;

import androidx.arch.core.util.Function;

public final class HasRowsFunction implements Function
{
	// Always fails with a NullPointerException.
	public static void failedFactory (int instanceCount, int maxAllowed, Class<?> clazz)
	{
		throw null;
	}

	/**
	 * Codes outside 1 to 6 fall to the default branch and return the text "null".
	 */
	public static String constraintName (int internal)
	{
		switch (internal) {
			default:
				return "null";
			case 1:
				return "NOT_REQUIRED";
			case 2:
				return "CONNECTED";
			case 3:
				return "UNMETERED";
			case 4:
				return "NOT_ROAMING";
			case 5:
				return "METERED";
			case 6:
				return "TEMPORARILY_UNMETERED";
		}
	}

	@Override public Object apply (Object cursor)
	{
		// The result is a Boolean: zero rows gives false.
		return ((Cursor) cursor).getCount () > 0;
	}
}
