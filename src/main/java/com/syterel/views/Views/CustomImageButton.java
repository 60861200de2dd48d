/*
 * Image button whose background drawable is chosen from a shape attribute. When disabled, it dims
 * its image to about half opacity.
 */
package com.syterel.views.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import reelistic.mod.R;

import logging.ErrorLogger;

public class CustomImageButton extends AppCompatImageButton {
    public int shape = 0;

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.customImageButton, 0, 0);

            try {
                shape = a.getInt(R.styleable.customImageButton_buttonShape, 0);
            } finally {
                a.recycle();
            }

            // Shape 1 selects the circular background; any other value, including the default 0,
            // selects the standard one.
            int resId = shape == 1 ? R.drawable.custom_image_button_circle_background :
                    R.drawable.custom_image_button_background;

            this.setBackgroundResource(resId);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The alpha is only changed when the enabled state actually flips, so repeated calls with the
     * same value leave the image alpha as it was.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        // Grey out the image while the button is disabled.
        if (isEnabled() != isEnabled)
            this.setImageAlpha(isEnabled ? 255 : 127);

        super.setEnabled(isEnabled);
    }
}
