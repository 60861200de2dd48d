package androidx.appcompat.widget;

import app.meter.UpdateRate;
import logging.ErrorLogger;
import media.Track;

/**
 * App helpers (relocated by the shrinker): the deck's frame rate and the track lookup trace.
 */
public final class o_2 {
    /**
     * Frames per second of the deck animation for a quality setting; Disable gives 0.
     */
    public static float a(UpdateRate rate) {
        switch (rate) {
            case Low:
                return 24f;
            case Mid:
                return 30f;
            case High:
                return 45f;
            case UltraHigh:
                return 60f;
            default:
                return 0f;
        }
    }

    /**
     * Logs which lookup found the track (or that it found none).
     */
    public static void b(Track track, String how) {
        ErrorLogger.logMessage("Track lookup " + how + (track != null ? ": found" : ": not found"));
    }
}
