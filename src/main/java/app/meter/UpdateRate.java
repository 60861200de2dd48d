/*
 * Meter refresh levels; applyUpdateRate maps each one to a capture rate, and Disable means no
 * capture.
 */
package app.meter;

public enum UpdateRate {
    Disable, Low, Mid, High, UltraHigh
}
