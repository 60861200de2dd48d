package app.util;

import app.meter.UpdateRate;
import logging.ErrorLogger;
import media.Track;

/**
 * Playback helpers: the deck's frame rate and the track lookup trace.
 */
public final class PlayerHelpers {
    /**
     * Frames per second of the deck animation for a quality setting; Disable gives 0.
     */
    public static float framesPerSecond(UpdateRate rate) {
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
    public static void logTrackLookup(Track track, String how) {
        ErrorLogger.logMessage("Track lookup " + how + (track != null ? ": found" : ": not found"));
    }
}
