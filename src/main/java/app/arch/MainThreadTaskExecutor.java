package app.arch;

import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import ads.AdError;

public final class MainThreadTaskExecutor extends TaskExecutor
{
	/**
	 * Every call goes through getInstance, so the first use creates the singleton.
	 */
	public static final Executor mainThreadExecutor = new Executor ()
	{
		@Override public final void execute (Runnable command)
		{
			MainThreadTaskExecutor.getInstance ().defaultTaskExecutor.executor.execute (command);
		}
	};
	/**
	 * Volatile so the unlocked first check in getInstance never sees a partly built instance.
	 */
	public static volatile MainThreadTaskExecutor instance = null;
	public final ExecutorPool defaultTaskExecutor = new ExecutorPool ();

	public MainThreadTaskExecutor ()
	{
		super (0);
	}

	public static MainThreadTaskExecutor getInstance ()
	{
		if (instance != null) {
			return instance;
		}

		// The lock is taken only while the instance is still null. The second check stops two
		// threads from each creating one.
		synchronized (MainThreadTaskExecutor.class) {
			if (instance == null) {
				instance = new MainThreadTaskExecutor ();
			}
		}

		return instance;
	}

	public final void postToMainThread (Runnable task)
	{
		ExecutorPool defaultExecutor = defaultTaskExecutor;

		// The main-thread handler is created lazily, once. The check is repeated under the pool's
		// lock for the same reason as in getInstance.
		if (defaultExecutor.mainHandler == null) {
			synchronized (defaultExecutor.lock) {
				if (defaultExecutor.mainHandler == null) {
					defaultExecutor.mainHandler = ExecutorPool.createHandler (Looper.getMainLooper ());
				}
			}
		}

		// The task is always queued on the main looper and never run inline, even from the main
		// thread.
		defaultExecutor.mainHandler.post (task);
	}

	// Operations of the base class that this executor does not provide.

	@Override public void bind (Object image)
	{
		// Each unsupported operation throws AbstractMethodError when called.
		throw new AbstractMethodError ();
	}

	@Override public void setLabel (String text)
	{
		throw new AbstractMethodError ();
	}

	@Override public void clearState ()
	{
		throw new AbstractMethodError ();
	}

	@Override public ArrayList parseItems (String name)
	{
		throw new AbstractMethodError ();
	}

	@Override public void setListener (events.Listener listener)
	{
		throw new AbstractMethodError ();
	}

	@Override public void setSize (int size)
	{
		throw new AbstractMethodError ();
	}

	@Override public void applyLayout (AdError error)
	{
		throw new AbstractMethodError ();
	}

	@Override public String sanitize (String string)
	{
		throw new AbstractMethodError ();
	}

	@Override public Path createPath (float x1, float y1, float x2, float y2)
	{
		throw new AbstractMethodError ();
	}

	@Override public void setTypeface (Typeface typeface, boolean isForeground)
	{
		throw new AbstractMethodError ();
	}

	@Override public com.google.android.material.carousel.a_2 createLayoutManager (app.carousel.CarouselConfig config, View view)
	{
		throw new AbstractMethodError ();
	}
}
