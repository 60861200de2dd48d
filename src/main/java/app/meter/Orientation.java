/*
 * Horizontal or vertical layout; VuMeterBitmapView picks its renderer by it.
 */
package app.meter;

public enum Orientation {
    Horizontal, Vertical
}
