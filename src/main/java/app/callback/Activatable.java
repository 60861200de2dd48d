/*
 * Callback for objects that can be switched active or inactive.
 */
package app.callback;

public interface Activatable
{
	void setActive (boolean active);
}
