/*
 * Binds Genre items to SelectableAdapter, which is given the context, the genre list and the
 * preference key; each genre's cover loads on a background task, with the theme's genre image as
 * the placeholder.
 */
package app.library.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.ArrayList;

import adapters.SelectableAdapter;
import app.bitmap.cache.ThemeImages;
import app.imageloader.GenreBitmapLoadTask;
import app.library.items.Genre;

/**
 * Genre rows and tiles: the name and the art of the genre's first album.
 */
public final class GenreAdapter extends SelectableAdapter<Genre> {

    public GenreAdapter(Context context, ArrayList<Genre> genres, String prefKey) {
        super(context, genres, prefKey);
    }

    @Override
    public Drawable getPlaceholder() {
        return ThemeImages.coverGenre;
    }

    @Override
    public AsyncTask<?, ?, ?> loadCover(ImageView image, Genre genre) {
        // THREAD_POOL_EXECUTOR lets several genre covers load in parallel instead of queuing on
        // AsyncTask's serial default; the task gets the same placeholder that getPlaceholder
        // returns.
        return new GenreBitmapLoadTask(getContext(), image, ThemeImages.coverGenre, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, genre);
    }
}
