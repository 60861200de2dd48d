/*
 * Gives SelectableAdapter the album parts of a row or tile: the artist as subtitle, the album
 * placeholder, and a cover task. The task decodes the album's MediaStore art through
 * BitmapDecoder.
 */
package app.library.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.ArrayList;

import adapters.SelectableAdapter;
import app.bitmap.cache.ThemeImages;
import app.imageloader.AlbumBitmapLoadTask;
import app.library.entries.AlbumEntry;

/**
 * Album rows and tiles: the title with the artist below, and the album art.
 */
public final class AlbumAdapter extends SelectableAdapter<AlbumEntry> {

    public AlbumAdapter(Context context, ArrayList<AlbumEntry> albums, String prefKey) {
        super(context, albums, prefKey);
    }

    @Override
    public String getSubtitle(AlbumEntry album) {
        return album.artist;
    }

    @Override
    public Drawable getPlaceholder() {
        return ThemeImages.coverAlbum;
    }

    @Override
    public AsyncTask<?, ?, ?> loadCover(ImageView image, AlbumEntry album) {
        // Mode 2 selects the 64-entry list and tile cache and a 256 px default when the view has
        // no size yet. The thread pool lets several covers decode at once.
        return new AlbumBitmapLoadTask(getContext(), image, ThemeImages.coverAlbum, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, album);
    }
}
