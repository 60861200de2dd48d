package ua;

/**
 * Shape of a LabeledSeekBar's thumb.
 */
public enum SwitchType {
    Circle
}
