/*
 * Loads the theme's placeholder drawables for songs, albums, artists, folders, genres and the
 * large empty cover into static fields. It also holds one shared bitmap that is recycled whenever
 * it is replaced.
 */
package app.bitmap.cache;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import reelistic.mod.R;
import ui.ViewUtils;

public final class ThemeImages {
    public static Drawable coverAlbum;
    public static Drawable coverArtist;
    public static Bitmap cachedBitmap;
    public static Drawable coverGenre;
    public static Drawable coverFolder;
    public static Drawable coverSong;
    public static Drawable coverEmptyLarge;

    public static void loadCoverDrawables(Resources.Theme theme) {
        TypedArray a = theme.obtainStyledAttributes(
                        new int[]
                        {
                            R.attr.attrCoverSong, R.attr.attrCoverAlbum, R.attr.attrCoverEmptyLarge,
                            R.attr.attrCoverArtist, R.attr.attrCoverFolder, R.attr.attrCoverGenre
                        });
        // Each index is the attribute's position in the array above, not the order in which the
        // fields are declared.
        coverSong = a.getDrawable(0);
        coverAlbum = a.getDrawable(1);
        coverEmptyLarge = a.getDrawable(2);
        coverArtist = a.getDrawable(3);
        coverFolder = a.getDrawable(4);
        coverGenre = a.getDrawable(5);
        a.recycle();
    }

    public static void setCachedBitmap(Bitmap bitmap) {
        // Only one bitmap is held: the old one goes to ViewUtils.recycle before the new one is
        // stored, so nothing else should still draw it. Passing null clears the cache.
        if (cachedBitmap != null)
        {
            ViewUtils.recycle(cachedBitmap);
        }
        cachedBitmap = bitmap;
    }
}
