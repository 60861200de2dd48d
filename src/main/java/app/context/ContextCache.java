/*
 * Holds a context through a weak reference, so the cache does not keep it alive, beside a
 * synchronized map from long keys to strings that dispose empties.
 */
package app.context;

import android.content.Context;

import common.Disposable;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ContextCache implements Disposable {

	public final Map<Long, String> cache;
	public final WeakReference<Context> ref;

	public ContextCache(Context context) {
		ref = new WeakReference<>(context);
		cache = Collections.synchronizedMap(new HashMap<>());
	}

	@Override
	public final void dispose() {
		cache.clear();
	}
}
