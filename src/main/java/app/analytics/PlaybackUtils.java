/*
 * Static checks that gate player commands on device state: background restriction, granted media
 * permissions and the record-audio permission; each returns false for a null context.
 */
package app.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.permissions.PermissionUtil;

public final class PlaybackUtils {
   public static boolean isBackgroundRestricted(Context context) {
      if (context == null) {
         return false;
      }
      // ActivityManager.isBackgroundRestricted exists from API 28 only, so older releases are
      // reported as not restricted.
      if (Build.VERSION.SDK_INT >= 28) {
         ActivityManager manager = (ActivityManager)context.getSystemService("activity");
         return manager.isBackgroundRestricted();
      }
      return false;
   }

   public static boolean hasMediaPermissions(Context context) {
      if (context == null) {
         return false;
      }
      // Counts as granted only when PermissionUtil reports no ungranted media permission, so an
      // empty result means all are granted.
      return PermissionUtil.getUngrantedMediaPermissions(context).length == 0;
   }

   public static boolean hasRecordAudioPermission(Context context) {
      return context != null && ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
   }
}
