/*
 * Base for tasks that decode a Bitmap off the UI thread and deliver it to an ImageView. The
 * constructor holds the context and view only weakly and records the view's size for the
 * subclasses' doInBackground. onPostExecute then runs on the UI thread: it shows the bitmap, or
 * the placeholder when the value is null, and logs any error.
 */
package app.imageloader;

import refs.WeakRefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

// Contains structure shared by all BitmapLoadTasks.
public abstract class BitmapLoadTask<Params> extends AsyncTask<Params, Void, app.async.AsyncResult<Bitmap>> {
    /**
     * Weak so a queued task does not keep the Context or view alive; a null from WeakRefs.get
     * means it was collected.
     */
    public final WeakReference<Context> contextRef;
    public final Drawable placeholder;
    public final WeakReference<ImageView> viewRef;

    /**
     * Read once at construction, and zero when no view is given.
     */
    public int width = 0;
    public int height = 0;

    public final int scaleType;

    public BitmapLoadTask(Context valueContext, ImageView valueView, Drawable valuePlaceholder, int valueType) {
        contextRef = new WeakReference(valueContext);
        viewRef = new WeakReference(valueView);

        if (valueView != null) {
            width = valueView.getWidth();
            height = valueView.getHeight();
        }

        placeholder = valuePlaceholder;
        scaleType = valueType;
    }

    // --- Event handlers -----------------------------------------------------

    @Override
    public void onPostExecute(app.async.AsyncResult<Bitmap> asyncResult) {
        try {
            if (asyncResult.error == null) {
                // Attempt to retrieve the ImageView.
                Bitmap image = asyncResult.value;
                ImageView imageView = WeakRefs.get(viewRef);

                // A collected view drops the result; an error from the worker skips the view
                // entirely.
                if (imageView != null) {
                    // Clear any previous image first.
                    imageView.setImageBitmap(null);

                    if (image != null) {
                        imageView.setImageBitmap(image);
                    }
                    else {
                        // Use the placeholder instead.
                        imageView.setImageDrawable(placeholder);
                    }
                }
            }
            else {
                // Log the exception.
                logging.ErrorLogger.log(asyncResult.error);
            }
        }
        catch (Exception ex) {
            // Log the exception.
            logging.ErrorLogger.log(ex);
        }
    }
}
