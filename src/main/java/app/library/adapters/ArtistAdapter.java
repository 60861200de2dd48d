/*
 * Gives SelectableAdapter the artist placeholder and a cover task. The task shows the art of the
 * artist's first album.
 */
package app.library.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.ArrayList;

import adapters.SelectableAdapter;
import app.bitmap.cache.ThemeImages;
import app.imageloader.ArtistBitmapLoadTask;
import app.library.entries.ArtistEntry;

/**
 * Artist rows and tiles: the name and the art of the artist's first album.
 */
public final class ArtistAdapter extends SelectableAdapter<ArtistEntry> {

    public ArtistAdapter(Context context, ArrayList<ArtistEntry> artists, String prefKey) {
        super(context, artists, prefKey);
    }

    @Override
    public Drawable getPlaceholder() {
        return ThemeImages.coverArtist;
    }

    @Override
    public AsyncTask<?, ?, ?> loadCover(ImageView image, ArtistEntry artist) {
        // The first album is the lowest album_id among the artist's songs. An artist with no songs
        // or no art gets null, so the placeholder passed here stays shown.
        return new ArtistBitmapLoadTask(getContext(), image, ThemeImages.coverArtist, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, artist);
    }
}
