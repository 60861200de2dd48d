package app.callback;

/**
 * Objects that can be frozen and thawed again (unfreeze resumes after freeze).
 */
public interface Freezable
{
	public void freeze ();

	public void unfreeze ();
}
