package app.util;

/**
 * Volume curve and reel sizes.
 */
public final class PlayerMath {
    /**
     * Slider value (0..1) to player gain (0..1): a square curve, so equal slider steps sound like
     * equal loudness steps. Values outside 0..1 are clamped.
     */
    public static float volumeGain(float volume) {
        float v = Math.max(0f, Math.min(1f, volume));
        return v * v;
    }

    /**
     * Diameter of a full tape pack, in layout units, for reel sizes 1 (5"), 2 (7") and 3 (10.5");
     * 0 for any other size.
     */
    public static int fullPackSize(int size) {
        switch (size) {
            case 1:
                return 1220;
            case 2:
                return 1730;
            case 3:
                return 2600;
            default:
                return 0;
        }
    }
}
