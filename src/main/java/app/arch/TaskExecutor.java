package app.arch;

import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;

import ads.AdError;

public abstract class TaskExecutor
{
	/**
	 * Fixed at construction. MainThreadTaskExecutor passes 0.
	 */
	public final int kind;

	public TaskExecutor (int kind)
	{
		this.kind = kind;
	}

	/**
	 * onPreStart and onEnd do nothing unless a subclass overrides them.
	 */
	public void onPreStart ()
	{
	}

	public void onEnd ()
	{
	}

	/**
	 * MainThreadTaskExecutor implements each of the abstract operations below by throwing
	 * AbstractMethodError.
	 */
	public abstract void bind (Object image);

	public abstract void setLabel (String text);

	public abstract void clearState ();

	public abstract ArrayList parseItems (String name);

	public abstract void setListener (events.Listener listener);

	public abstract void setSize (int size);

	public abstract void applyLayout (AdError error);

	public abstract String sanitize (String string);

	public abstract Path createPath (float x1, float y1, float x2, float y2);

	public abstract void setTypeface (Typeface typeface, boolean isForeground);

	public abstract com.google.android.material.carousel.a_2 createLayoutManager (app.carousel.CarouselConfig config, View view);
}
