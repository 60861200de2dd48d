package app.callback;

/**
 * Listener of the volume knob (VolumeKnobView); the knob drives the VolumePage it is given.
 */
public interface VolumeListener {
}
