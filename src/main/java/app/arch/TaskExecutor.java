package app.arch;

import java.util.ArrayList;

public abstract class TaskExecutor
{
	/**
	 * Fixed at construction: 8 for the line filters, 9 for the tag parsers.
	 */
	public final int kind;

	public TaskExecutor (int kind)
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
