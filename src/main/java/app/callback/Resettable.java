/*
 * Callback for objects that can be returned to their reset state.
 */
package app.callback;

public interface Resettable
{
	void reset ();
}
