/*
 * Callback for objects that report a count of items.
 */
package app.callback;

public interface Countable
{
	int getCount ();
}
