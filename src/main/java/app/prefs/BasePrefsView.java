package app.prefs;

import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.core.content.pm.PackageInfoCompat;

import app.preferences.AuthPrefs;

/**
 * The PrefsView base: the app-info strings. The activity operations are left to the subclass.
 */
public abstract class BasePrefsView implements PrefsView {
    @Override
    public void dispose() {
    }

    public static PackageInfo getPackageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /** The version name, e.g. "1.2.3". */
    @Override
    public String getSoftwareVersion(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The version code. */
    @Override
    public String getBuildNumber(Context context) {
        try {
            return String.valueOf(PackageInfoCompat.getLongVersionCode(getPackageInfo(context)));
        } catch (Exception e) {
            return "";
        }
    }

    /** The id of this installation, which a service code is checked against. */
    @Override
    public String getInstanceNumber() {
        return AuthPrefs.getInstallId();
    }
}
