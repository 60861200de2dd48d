package com.syterel.views.Views.SeekBars;

/**
 * Shape of a LabeledSeekBar's thumb.
 */
public enum SwitchType {
    Circle
}
