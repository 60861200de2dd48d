package media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File paths of media Uris, and the app's copy folder (files/cache, emptied at every start).
 */
public final class MediaFiles {

    /**
     * Deletes everything inside the folder, subfolders included; the folder itself stays.
     */
    public static void clearDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clearDirectory(file);
                }
                file.delete();
            }
        }
    }

    /**
     * The file behind a Uri: a file Uri's own path, or a content Uri's "_data" column. When the
     * provider gives no path and copy is true, the content is copied into files/cache and the
     * copy's path is returned; otherwise, or when copying fails, the result is null.
     */
    public static String getPath(Context context, Uri uri, boolean copy) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            // A provider without a "_data" column gives no path.
        }
        if (path == null && copy) {
            File directory = new File(context.getFilesDir() + "/cache");
            directory.mkdirs();
            File target = new File(directory, String.valueOf(uri.getLastPathSegment()).replace('/', '_'));
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                path = target.getPath();
            } catch (Exception e) {
                path = null;
            }
        }
        return path;
    }
}
