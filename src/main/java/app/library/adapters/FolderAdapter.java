/*
 * Gives SelectableAdapter the folder parts of a row or tile: the path as subtitle, the folder
 * placeholder, and a cover task. The task shows the art of the folder's first album.
 */
package app.library.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.ArrayList;

import adapters.SelectableAdapter;
import app.bitmap.cache.ThemeImages;
import app.imageloader.FolderBitmapLoadTask;
import app.library.items.Folder;

/**
 * Folder rows and tiles: the folder's name with its path below, and the art of its first album.
 */
public final class FolderAdapter extends SelectableAdapter<Folder> {

    public FolderAdapter(Context context, ArrayList<Folder> folders, String prefKey) {
        super(context, folders, prefKey);
    }

    @Override
    public String getSubtitle(Folder folder) {
        return folder.path;
    }

    @Override
    public Drawable getPlaceholder() {
        return ThemeImages.coverFolder;
    }

    @Override
    public AsyncTask<?, ?, ?> loadCover(ImageView image, Folder folder) {
        // Songs are matched by path prefix (path + "/%"), so songs in subfolders count too. The
        // lowest album_id among them supplies the art, cached in the list and tile cache as mode
        // 2.
        return new FolderBitmapLoadTask(getContext(), image, ThemeImages.coverFolder, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folder);
    }
}
