/*
 * Decodes a track's artwork bitmap off the main thread and hands it to the registered listeners
 * when done. The task holds its context only weakly, so a context released in the meantime makes
 * both phases skip their work. Background failures come back wrapped in the result and are logged
 * in onPostExecute instead of being thrown. The static lastLoadedId records the id of the last
 * track whose result reached the listeners.
 */
package app.artwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import app.async.AsyncResult;
import app.imaging.BitmapDecoder;
import logging.ErrorLogger;
import media.Track;
import refs.WeakRefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ArtworkLoader extends AsyncTask<Void, Void, AsyncResult<Bitmap>> {
    public static final int DEFAULT_FLAG = 0;

    public final class ListenerList extends app.listeners.ListenerList<ArtworkListener> {}
    /**
     * Shared by all loaders. It is -1 until a result without error arrives while the context is
     * still live, and is then set to that track's id.
     */
    public static long lastLoadedId = -1;

    public interface ArtworkListener {
        void onArtworkLoaded(@NonNull Context context, Bitmap bitmap);
    }

    public final ListenerList listeners = new ListenerList();

    public final Track track;

    public final WeakReference<Context> contextRef;

    public ArtworkLoader(@NonNull Context context, Track track) {
        this.contextRef = new WeakReference<>(context);
        this.track = track;
    }

    @Override
    public final AsyncResult<Bitmap> doInBackground(Void... voids) {
        try {
            Context context = WeakRefs.get(contextRef);
            if (context == null)
                return new AsyncResult<>(null);

            Bitmap bitmap = BitmapDecoder.decode(track, 0, 0, 1);
            return new AsyncResult<>(bitmap);
        } catch (Exception e) {
            return new AsyncResult<>(e);
        }
    }

    @Override
    public final void onPostExecute(AsyncResult<Bitmap> result) {
        try {
            if (result.error != null) {
                ErrorLogger.log(result.error);
                return;
            }

            Context context = WeakRefs.get(contextRef);
            if (context == null || track == null)
                return;

            lastLoadedId = track.id;
            // The backing list may be null, in which case no listener is told; a null bitmap from
            // the decoder is still delivered to each listener.
            ArrayList<ArtworkListener> items = listeners.listeners;
            if (items != null) {
                for (ArtworkListener listener : items) {
                    listener.onArtworkLoaded(context, result.value);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
