/*
 * Decodes a genre's Bitmap in the background for the ImageView given at construction, sized by the
 * width and height the base class captured. The inherited onPostExecute shows it, falls back to
 * the placeholder on null, or logs the caught exception.
 */
package app.imageloader;

import refs.WeakRefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.library.items.Genre;

// AsyncTask to load a Bitmap without blocking the UI.
public final class GenreBitmapLoadTask extends BitmapLoadTask<Genre> {
    public GenreBitmapLoadTask(Context valueContext, ImageView valueImageView, Drawable valuePlaceholderDrawable, int valueScaleType) {
        super(valueContext, valueImageView, valuePlaceholderDrawable, valueScaleType);
    }

    // --- Background work ----------------------------------------------------

    @Override
    public final app.async.AsyncResult<Bitmap> doInBackground(Genre[] param) {
        app.async.AsyncResult<Bitmap> asyncResult;

        try {
            Context context = WeakRefs.get(contextRef);

            // A collected Context is reported as a NullPointerException through the catch, not
            // thrown out of the task.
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
