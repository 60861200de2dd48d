/*
 * Rebuilds the library state in the background. It gets LibraryService from ComponentRegistry,
 * empties the album-art URI lookup and three image caches, and nulls the cached lists. It then
 * stores fresh counts and folders. The Boolean result says whether the service was found.
 * onPostExecute then runs on the UI thread and, when a manager is registered, sets UpdateManager
 * to Done for true, or to Cancelled for false or an error.
 */
package app.imageloader;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Takes no input and reports only through UpdateManager's state.
 */
public final class LibraryRefreshTask extends AsyncTask<Void, Void, app.async.AsyncResult<Boolean>> {
    // --- Background work ----------------------------------------------------

    @Override
    public final app.async.AsyncResult<Boolean> doInBackground(Void[] param) {
        app.async.AsyncResult<Boolean> asyncResult;

        try {
            // Get instance of LibraryService.
            app.library.service.LibraryService libraryService = (app.library.service.LibraryService) app.core.ComponentRegistry.getInstance(app.library.service.LibraryService.class);

            // With no service registered nothing is cleared and the result is false.
            if (libraryService != null) {
                // Clear caches.
                app.imaging.BitmapDecoder.albumArtUris.cache.clear();
                app.imaging.ImageCache primaryCache = app.imaging.BitmapDecoder.primaryCache;
                // Entries and keys are emptied as a pair in each of the three caches.
                primaryCache.entries.clear();
                primaryCache.keys.clear();
                app.imaging.ImageCache secondaryCache = app.imaging.BitmapDecoder.secondaryCache;
                secondaryCache.entries.clear();
                secondaryCache.keys.clear();
                app.imaging.ImageCache tertiaryCache = app.imaging.BitmapDecoder.tertiaryCache;
                tertiaryCache.entries.clear();
                tertiaryCache.keys.clear();
                // The pages reload their lists from the service once the refresh is done.
                library.LibraryCache.tracks = null;
                library.LibraryCache.albums = null;
                library.LibraryCache.artists = null;
                library.LibraryCache.genres = null;

                // Query the library.
                app.library.modes.PageMode pageMode = app.library.modes.PageMode.FullContent;
                // Only counts are stored here. An exception partway leaves the caches cleared and
                // only the counts before it updated.
                library.LibraryCache.albumCount = libraryService.getAlbums(pageMode, -1L).count();
                library.LibraryCache.artistCount = libraryService.getArtists(pageMode, -1L).count();
                library.LibraryCache.genreCount = libraryService.queryGenres(pageMode, -1L).count();
                library.LibraryCache.trackCount = libraryService.getTracks(pageMode, -1L).count();

                ArrayList<app.library.items.Folder> results = libraryService.getAllFolders();

                // folders is not nulled above, so a null result keeps the previous folder list.
                if (results != null) {
                    library.LibraryCache.folders = results;
                }

                // Return the result.
                asyncResult = new app.async.AsyncResult<>(true);
            }
            else {
                asyncResult = new app.async.AsyncResult<>(false);
            }
        }
        catch (Exception ex) {
            // An exception gives an error result. onPostExecute then logs it and reports Cancelled.
            asyncResult = new app.async.AsyncResult<Boolean>(false, ex);
        }

        return asyncResult;
    }

    // --- Event handlers -----------------------------------------------------

    @Override
    public final void onPostExecute(app.async.AsyncResult<Boolean> asyncResult) {
        try {
            // Without an error, value is false only when the service was missing, which reports
            // Cancelled.
            if (asyncResult.error == null) {
                // Get instance of UpdateManager.
                update.UpdateManager updateManager = (update.UpdateManager) app.core.ComponentRegistry.getInstance(update.UpdateManager.class);

                if (updateManager != null) {
                    // Handle result.
                    updateManager.setState(asyncResult.value ? update.UpdateState.Done : update.UpdateState.Cancelled);
                }
            }
            else {
                // Log the exception.
                logging.ErrorLogger.log(asyncResult.error);
                // An exception in the refresh also ends the update, as Cancelled, after it is
                // logged.
                update.UpdateManager updateManager = (update.UpdateManager) app.core.ComponentRegistry.getInstance(update.UpdateManager.class);
                if (updateManager != null) {
                    updateManager.setState(update.UpdateState.Cancelled);
                }
            }
        }
        catch (Exception ex) {
            // Log the exception.
            logging.ErrorLogger.log(ex);
        }
    }
}
