package device;

import android.os.Build;

/**
 * The device's maker and name as the system reports them.
 */
public final class DeviceInfo {
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** Maker and model, e.g. "samsung SM-G991B"; the model alone when it already names the maker. */
    public static String getDeviceName() {
        String model = Build.MODEL;
        return model.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase()) ? model : Build.MANUFACTURER + " " + model;
    }
}
