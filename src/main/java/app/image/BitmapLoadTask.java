/*
 * Decodes a drawable resource into a bitmap on a background thread and shows it in an image view
 * when done. The view is held only weakly, so a view that is gone before decoding or before
 * delivery is skipped rather than kept alive.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.async.AsyncResult;
import logging.ErrorLogger;
import refs.WeakRefs;

import java.lang.ref.WeakReference;

public final class BitmapLoadTask extends AsyncTask {

	public final WeakReference<ImageView> imageRef;

	public BitmapLoadTask(ImageView imageView) {
		imageRef = new WeakReference<>(imageView);
	}

	@Override
	public final Object doInBackground(Object[] params) {
		AsyncResult aresult;
		try {
			ImageView imageView = WeakRefs.get(imageRef);
			if (imageView != null) {
				Resources resources = imageView.getResources();
				// params[0] must be an Integer resource id; any other type ends up as the caught
				// exception.
				int resId = ((Integer) params[0]).intValue();
				aresult = new AsyncResult<>(BitmapFactory.decodeResource(resources, resId));
			} else {
				aresult = new AsyncResult<>(null);
			}
		} catch (Exception exception) {
			// The exception is carried in the result rather than thrown, so onPostExecute can log
			// it.
			aresult = new AsyncResult(exception);
		}
		return aresult;
	}

	@Override
	public final void onPostExecute(Object input) {
		AsyncResult aresult = (AsyncResult) input;
		try {
			Exception exception;
			if ((exception = aresult.error) == null) {
				Bitmap bitmap = (Bitmap) aresult.value;
				ImageView imageView = WeakRefs.get(imageRef);
				// A null bitmap, which decodeResource returns when the resource cannot be decoded,
				// leaves the view unchanged.
				if (imageView != null && bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			} else {
				ErrorLogger.log(exception);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
