/*
 * Returns the media read permissions not yet granted, in a form suited to pass to a permission
 * request.
 */
package app.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtil {
    public static String[] getUngrantedMediaPermissions(Context ctx) {
        String[] permissions;
        List<String> req = new ArrayList<>();
        // API 33 split storage access into per-media-type permissions, so newer releases check
        // audio, video and images separately instead of external storage.
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{"android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"};
        } else {
            permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        }
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(ctx, p) != PackageManager.PERMISSION_GRANTED) {
                req.add(p);
            }
        }
        // The array is empty when everything is already granted.
        return req.toArray(new String[0]);
    }
}
