package app.imageloader;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Clears the decoder caches, reloads library counts and folders off the UI thread, then reports
 * Done or Cancelled to UpdateManager.
 */
public final class SettingsLoadTask extends AsyncTask<Void, Void, q6.AsyncResult<Boolean>> {
    // --- Background work ----------------------------------------------------

    @Override
    public final q6.AsyncResult<Boolean> doInBackground(Void[] param) {
        q6.AsyncResult<Boolean> asyncResult;

        try {
            // Get instance of LibraryService.
            k6.LibraryService libraryService = (k6.LibraryService) app.core.ComponentRegistry.getInstance(k6.LibraryService.class);

            if (libraryService != null) {
                // Clear caches.
                i7.BitmapDecoder.mainCache.entries.clear();
                j7.ImageCache primaryCache = i7.BitmapDecoder.primaryCache;
                primaryCache.entries.clear();
                primaryCache.keys.clear();
                j7.ImageCache secondaryCache = i7.BitmapDecoder.secondaryCache;
                secondaryCache.entries.clear();
                secondaryCache.keys.clear();
                j7.ImageCache tertiaryCache = i7.BitmapDecoder.tertiaryCache;
                tertiaryCache.entries.clear();
                tertiaryCache.keys.clear();

                // Query the library.
                g6.PageMode pageMode = g6.PageMode.FullContent;
                // Counts are written one at a time, so an exception partway leaves the earlier
                // counts and the emptied caches in place.
                z3.LibraryCache.albumCount = libraryService.queryAlbums(pageMode, -1L).albumCount();
                z3.LibraryCache.artistCount = libraryService.queryArtists(pageMode, -1L).artistCount();
                z3.LibraryCache.genreCount = libraryService.queryGenres(pageMode, -1L).genreCount();
                z3.LibraryCache.trackCount = libraryService.queryTracks(pageMode, -1L).trackCount();

                ArrayList<f6.Folder> results = libraryService.queryFolders();

                // A null folder list keeps the previous folders.
                if (results != null) {
                    z3.LibraryCache.folders = results;
                }

                // Return the result.
                asyncResult = new q6.AsyncResult<>(true);
            }
            else {
                // A missing service gives false with no error, which onPostExecute turns into
                // Cancelled.
                asyncResult = new q6.AsyncResult<>(false);
            }
        }
        catch (Exception ex) {
            // An exception gives an error result. onPostExecute then only logs it and does not
            // change the update state.
            asyncResult = new q6.AsyncResult<Boolean>(false, ex);
        }

        return asyncResult;
    }

    // --- Event handlers -----------------------------------------------------

    @Override
    public final void onPostExecute(q6.AsyncResult<Boolean> asyncResult) {
        try {
            if (asyncResult.error == null) {
                // Get instance of UpdateManager.
                d8.UpdateManager updateManager = (d8.UpdateManager) app.core.ComponentRegistry.getInstance(d8.UpdateManager.class);

                if (updateManager != null) {
                    // Handle result.
                    updateManager.setState(((q6.AsyncResult<Boolean>) asyncResult).value ? d8.UpdateState.Done : d8.UpdateState.Cancelled);
                }
            }
            else {
                // Log the exception.
                rb.ErrorLogger.log(asyncResult.error);
            }
        }
        catch (Exception ex) {
            // Log the exception.
            rb.ErrorLogger.log(ex);
        }
    }
}
