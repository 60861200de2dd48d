package app.callback;

/**
 * Objects that can be frozen and are told when the host pauses.
 */
public interface Freezable
{
	public void freeze ();

	public void onPause ();
}
