/*
 * Meter styles, with None at ordinal 0; stored preference indexes are mapped onto these ordinals.
 */
package app.meter;

public enum MeterType {
    None, LedADL400, LedBoombox, AnalogWhite, AnalogDark, AnalogBlue, AnalogM508, LedGXF66,
    LedCTF600, LedDDVR77, AnalogF77M, SpectrumKDA7
}
