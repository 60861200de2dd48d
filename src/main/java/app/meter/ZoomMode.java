/*
 * Selects normal, low or high zoom for the meter display.
 */
package app.meter;

public enum ZoomMode {
    Normal, ZoomLow, ZoomHigh
}
