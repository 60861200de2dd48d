/*
 * Automatic, or one of four fixed speeds, each half the one before.
 */
package app.meter;

public enum ScrollSpeed {
    Auto, Speed_15_ins, Speed_7_5_ins, Speed_3_75_ins, Speed_1_875_ins
}
