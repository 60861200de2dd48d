package app.permissions;

import app.model2.RecorderInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The recorder catalogue AppBootstrap builds (each recorder's kind is its id) and the units tape
 * speeds are shown in.
 */
public final class RecorderSettings {
    public static final String IMPERIAL = "imperial";
    public static final String METRIC = "metric";

    public static ArrayList<RecorderInfo> recorders;

    /**
     * Null when the catalogue is not built or has no recorder with this id.
     */
    public static RecorderInfo findRecorderById(int id) {
        if (recorders != null) {
            for (RecorderInfo recorder : recorders) {
                if (recorder.id == id) {
                    return recorder;
                }
            }
        }
        return null;
    }

    /**
     * Inches per second in the United States, centimetres per second elsewhere.
     */
    public static String getUnits() {
        return "US".equals(Locale.getDefault().getCountry()) ? IMPERIAL : METRIC;
    }
}
