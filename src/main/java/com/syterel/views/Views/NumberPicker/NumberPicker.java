package com.syterel.views.Views.NumberPicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel picker of the dialogs (e.g. the sleep-timer choice).
 */
public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
