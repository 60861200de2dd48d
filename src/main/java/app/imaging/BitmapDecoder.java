package app.imaging;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import app.context.ContextCache;
import app.library.entries.AlbumEntry;
import app.library.entries.ArtistEntry;
import app.library.items.Folder;
import app.library.items.Genre;
import media.Track;
import refs.WeakRefs;

/**
 * Cover art for library items, decoded off the main thread. Albums use MediaStore's album art;
 * artists, genres and folders the art of their first album; a song its file's embedded picture.
 * Mode 1 decodes at full size, mode 3 is the large player cover, other modes are list and tile
 * covers. A size of 0 x 0 (a view not laid out yet) means the mode's default size. Returns null
 * when there is no art, so the caller shows its placeholder.
 */
public final class BitmapDecoder {
    public static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    public static WeakReference<Context> appContext;
    /** Album id -> the album art Uri, or "" for an album known to have none. */
    public static ContextCache albumArtUris;
    /** List and tile covers. */
    public static final ImageCache primaryCache = new ImageCache(64);
    /** Large covers. */
    public static final ImageCache secondaryCache = new ImageCache(8);
    /** Full-size covers. */
    public static final ImageCache tertiaryCache = new ImageCache(2);

    public static Bitmap decode(AlbumEntry album, int width, int height, int mode) {
        return decodeAlbum(album.id, width, height, mode);
    }

    public static Bitmap decode(ArtistEntry artist, int width, int height, int mode) {
        return decodeAlbum(firstAlbumId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "artist_id = ?", Long.toString(artist.id)), width, height, mode);
    }

    public static Bitmap decode(Genre genre, int width, int height, int mode) {
        return decodeAlbum(firstAlbumId(MediaStore.Audio.Genres.Members.getContentUri("external", genre.id), null, null), width, height, mode);
    }

    public static Bitmap decode(Folder folder, int width, int height, int mode) {
        return decodeAlbum(firstAlbumId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data LIKE ?", folder.path + "/%"), width, height, mode);
    }

    public static Bitmap decode(Track track, int width, int height, int mode) {
        String key = "track" + track.id + "/" + track.filePath + "/" + mode;
        ImageCache cache = cacheFor(mode);
        Bitmap bitmap = cache.get(key);
        Context context = WeakRefs.get(appContext);
        if (bitmap == null && context != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, track.getUri());
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
                    options.inSampleSize = sampleSize(options, width, height, mode);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
                }
            } catch (Exception e) {
                bitmap = null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    // Nothing left to free.
                }
            }
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public static ImageCache cacheFor(int mode) {
        return mode == 1 ? tertiaryCache : mode == 3 ? secondaryCache : primaryCache;
    }

    /**
     * The power of two that brings the picture down to about the wanted size; 1 at full size.
     */
    public static int sampleSize(BitmapFactory.Options options, int width, int height, int mode) {
        if (mode == 1) {
            return 1;
        }
        int wanted = Math.max(width, height) > 0 ? Math.max(width, height) : mode == 3 ? 800 : 256;
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= wanted) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The album id of the first song the query finds, or -1.
     */
    public static long firstAlbumId(Uri uri, String selection, String arg) {
        Context context = WeakRefs.get(appContext);
        if (context != null) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"album_id"}, selection,
                    arg == null ? null : new String[]{arg}, "album_id")) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } catch (Exception e) {
                // No cover then.
            }
        }
        return -1;
    }

    public static Bitmap decodeAlbum(long albumId, int width, int height, int mode) {
        Context context = WeakRefs.get(appContext);
        if (albumId < 0 || context == null || albumArtUris == null || "".equals(albumArtUris.cache.get(albumId))) {
            return null;
        }
        String key = "album" + albumId + "/" + mode;
        ImageCache cache = cacheFor(mode);
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            Uri uri = ContentUris.withAppendedId(ALBUM_ART, albumId);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inSampleSize = sampleSize(options, width, height, mode);
                options.inJustDecodeBounds = false;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
            } catch (Exception e) {
                bitmap = null;
            }
            albumArtUris.cache.put(albumId, bitmap == null ? "" : uri.toString());
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }
}
