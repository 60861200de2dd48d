package playlist;

import refs.WeakRefs;

import android.content.Context;
import android.os.AsyncTask;

import app.core.PlaylistManager;

import app.storage.PlaylistStore;

import sort.PlaylistSortingType;

import java.lang.ref.WeakReference;

import app.async.AsyncResult;

import logging.ErrorLogger;

/**
 * Sorts a playlist off the main thread. The context and the callback are held weakly so the task
 * does not keep a closed screen alive.
 */
public final class SortPlaylistTask extends AsyncTask<PlaylistSortingType, Void, AsyncResult<Boolean>> {

    public final WeakReference<Context> contextRef;
    public final WeakReference<PlaylistCallbacks> callbackRef;

    public SortPlaylistTask(Context context, PlaylistCallbacks callback) {
        contextRef = new WeakReference<>(context);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public final AsyncResult<Boolean> doInBackground(PlaylistSortingType... requests) {
        try {
            // If the context was already collected, nothing is sorted and the result is still true.
            Context context = WeakRefs.get(contextRef);
            if (context != null) {
                // Only the first request is used.
                PlaylistSortingType request = requests[0];
                // Sorting, reindexing and the state update run together under PlaylistManager.lock,
                // so others holding that lock never see the playlist between these steps.
                synchronized (PlaylistManager.lock) {
                    PlaylistStore.sort(context, request, PlaylistManager.playlist);
                    PlaylistManager.reindexItems();
                    PlaylistManager.updatePlaylistState();
                }
                PlaylistManager.queueStore.notifyChanged(true);
            }
            return new AsyncResult<>(true);

        } catch (Exception e) {
            return new AsyncResult<>(e);
        }
    }

    @Override
    public final void onPostExecute(AsyncResult<Boolean> asyncResult) {
        try {
            PlaylistCallbacks callback = WeakRefs.get(callbackRef);
            // onSortFinished runs even when sorting failed; the error is only logged.
            if (callback != null) callback.onSortFinished();

            if (asyncResult.error != null) ErrorLogger.log(asyncResult.error);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onPreExecute() {
        try {
            PlaylistCallbacks callback = WeakRefs.get(callbackRef);
            if (callback != null) callback.onSortStarted();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
