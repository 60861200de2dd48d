/*
 * Sizes a horizontal VU meter bitmap view to a fixed 900 by 163 proportion. It scales from the
 * measured width first, and if the height that gives is too tall it scales from the measured
 * height instead.
 */
package com.syterel.reelistic.Views.VUMeters;

import android.content.Context;
import android.util.AttributeSet;

import logging.ErrorLogger;

import app.meter.Orientation;

import app.visualizer.VuMeterBitmapView;

public class VUMeterHorizontal extends VuMeterBitmapView {
    public VUMeterHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getOrientation() {
        return Orientation.Horizontal;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            bitmapWidth = getMeasuredWidth();

            // A width of 900 gives scale 1.0 and height 163; a width of 450 gives scale 0.5 and
            // height 81, since 81.5 is truncated.
            scale = bitmapWidth / 900.0;
            bitmapHeight = (int) (scale * 163);

            int measuredHeight = getMeasuredHeight();
            // If the proportional height won't fit, the height is fitted instead. For example,
            // width 900 with height 100 gives scale about 0.613 and width 551.
            if (bitmapHeight > measuredHeight) {
                bitmapHeight = measuredHeight;

                scale = measuredHeight / 163.0;
                bitmapWidth = (int) (scale * 900.0);
            }

            setMeasuredDimension(bitmapWidth, bitmapHeight);
            // bitmapReady is reset after every successful measure, whether or not the size
            // changed.
            bitmapReady = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
