/*
 * Loads a track's Bitmap off the UI thread like the other tasks, but its own onPostExecute can
 * mirror the result into ThemeImages. With copyBitmap set, the cache gets an immutable copy of the
 * bitmap shown, or null when decoding gave nothing, so cache and view stay in step.
 */
package app.imageloader;

import refs.WeakRefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import media.Track;

// AsyncTask to load a Bitmap without blocking the UI.
public class CopyingBitmapLoadTask extends BitmapLoadTask<Track> {

    /**
     * Read only in onPostExecute, so it must be set before the task finishes; the cache is touched
     * only while the view still exists.
     */
    public boolean copyBitmap = false;

    public CopyingBitmapLoadTask(Context valueContext, ImageView valueImageView, Drawable valuePlaceholderDrawable, int valueScaleType) {
        super(valueContext, valueImageView, valuePlaceholderDrawable, valueScaleType);
    }

    // --- Event handlers -----------------------------------------------------

    @Override
    public void onPostExecute(app.async.AsyncResult<Bitmap> asyncResult) {
        try {
            // On error neither the view nor the cache changes.
            if (asyncResult.error == null) {
                // Attempt to retrieve the ImageView.
                Bitmap image = asyncResult.value;
                ImageView imageView = WeakRefs.get(viewRef);

                if (imageView != null) {
                    // Clear any previous image first.
                    imageView.setImageBitmap(null);

                    if (image != null) {
                        imageView.setImageBitmap(image);

                        if (copyBitmap) {
                            // Add a copy of the Bitmap to the cache.
                            Bitmap cachedImage = null;

                            // A recycled bitmap cannot be copied, so the cache then receives null.
                            if (!image.isRecycled()) {
                                // A separate copy, not shared with the view; false makes it
                                // immutable.
                                cachedImage = image.copy(image.getConfig(), false);
                            }

                            app.bitmap.cache.ThemeImages.setCachedBitmap(cachedImage);
                        }
                    }
                    else {
                        // Use the placeholder instead.
                        imageView.setImageDrawable(placeholder);

                        // Clears the cached image so it does not keep an earlier one when decoding
                        // returned none.
                        if (copyBitmap) {
                            app.bitmap.cache.ThemeImages.setCachedBitmap(null);
                        }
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

    // --- Background work ----------------------------------------------------

    @Override
    public final app.async.AsyncResult<Bitmap> doInBackground(Track[] param) {
        app.async.AsyncResult<Bitmap> asyncResult;

        try {
            Context context = WeakRefs.get(contextRef);

            // A collected Context becomes an exception, which the catch turns into a logged error
            // result.
            if (context == null) {
                throw new java.lang.NullPointerException();
            }

            // Decode the Bitmap.
            Bitmap bitmap = app.imaging.BitmapDecoder.decode(param[0], width, height, scaleType);
            asyncResult = new app.async.AsyncResult<>(bitmap);
        }
        catch (Exception ex) {
            asyncResult = new app.async.AsyncResult<>(ex);
        }

        return asyncResult;
    }
}
