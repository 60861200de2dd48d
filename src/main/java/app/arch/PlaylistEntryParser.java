package app.arch;

import java.util.ArrayList;

public abstract class PlaylistEntryParser
{
	/**
	 * Fixed at construction: 8 for the line filters, 9 for the tag parsers.
	 */
	public final int kind;

	public PlaylistEntryParser (int kind)
	{
		this.kind = kind;
	}

	/**
	 * Each parser overrides the operation of its kind; the other one returns null.
	 */
	public ArrayList parseItems (String name)
	{
		return null;
	}

	public String sanitize (String string)
	{
		return null;
	}
}
