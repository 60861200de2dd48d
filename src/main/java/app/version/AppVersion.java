/*
 * Reads the running app's installed version code, logging and returning 0 when the package lookup
 * fails.
 */
package app.version;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.pm.PackageInfoCompat;

import com.syterel.reelistic.App;

import logging.ErrorLogger;

public final class AppVersion {
    public static int getVersionCode() {
        try {
            PackageManager packageManager = App.instance.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(App.instance.getPackageName(), 0);
            // From API 28 the long version code is read through the compat helper and cast to int,
            // which keeps only its low 32 bits; older APIs read the int field directly.
            return (int)(Build.VERSION.SDK_INT >= 28 ? PackageInfoCompat.getLongVersionCode(packageInfo) : packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException exc) {
            ErrorLogger.log(exc);
        }

        return 0;
    }
}
