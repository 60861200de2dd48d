/*
 * Maps zoom levels 1, 2 and 3 to scale factors 5, 7 and 10.5; any other level ends in an
 * exception.
 */
package app.meter;

public final class ZoomFactors {

    public static float scaleFor(int zoomLevel) {
        switch (zoomLevel) {
            case 1:
                return 5.0F;
            case 2:
                return 7.0F;
            case 3:
                return 10.5F;
            default:
                throw null;
        }
    }
}
