package sdk;

import android.os.Build;

public final class SdkVersion {
    /** POST_NOTIFICATIONS is a runtime permission from API 33 on. */
    public static boolean supportsPostNotifications() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
