/*
 * Callback for objects that refresh their state when update is called.
 */
package app.callback;

public interface Updatable
{
	public void update ();
}
