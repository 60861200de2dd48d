/*
 * Sizes a vertical VU meter bitmap view to a 163 by 900 proportion, scaling the measured height
 * and deriving the width from it.
 */
package com.syterel.reelistic.Views.VUMeters;

import android.content.Context;
import android.util.AttributeSet;

import logging.ErrorLogger;

import app.meter.Orientation;

import app.visualizer.VuMeterBitmapView;

public class VUMeterVertical extends VuMeterBitmapView {
    public VUMeterVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getOrientation() {
        return Orientation.Vertical;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            bitmapHeight = getMeasuredHeight();

            // A height of 900 gives width 163; a height of 450 gives width 81. The derived width
            // is not compared with the measured width here.
            scale = bitmapHeight / 900.0;
            bitmapWidth = (int) (scale * 163);

            setMeasuredDimension(bitmapWidth, bitmapHeight);
            bitmapReady = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
