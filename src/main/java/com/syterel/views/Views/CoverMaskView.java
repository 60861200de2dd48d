/*
 * Image view that sets its own margins as fractions of its measured size, read from four layout
 * attributes. It leaves its measured size as the base class set it and only changes its margin
 * layout params.
 */
package com.syterel.views.Views;

import reelistic.mod.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import logging.ErrorLogger;

public class CoverMaskView extends AppCompatImageView {
    /**
     * Each ratio is a fraction of the view's measured size and defaults to 0, which means no
     * margin on that side.
     */
    public float topRatio, leftRatio, bottomRatio, rightRatio;

    public CoverMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.coverMask, 0, 0);

            try {
                topRatio = a.getFloat(R.styleable.coverMask_maskTop, 0);
                leftRatio = a.getFloat(R.styleable.coverMask_maskLeft, 0);
                bottomRatio = a.getFloat(R.styleable.coverMask_maskBottom, 0);
                rightRatio = a.getFloat(R.styleable.coverMask_maskRight, 0);
            } finally {
                a.recycle();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            int width = getMeasuredWidth(),
                    height = getMeasuredHeight();

            // Horizontal margins use the width and vertical ones use the height. For example,
            // width 200 with leftRatio 0.1 gives a left margin of 20, truncated toward zero.
            int left = (int) (width * leftRatio),
                    top = (int) (height * topRatio),
                    right = (int) (width * rightRatio),
                    bottom = (int) (height * bottomRatio);

            // Margins are only applied when the parent gives margin-capable layout params;
            // otherwise the ratios have no effect.
            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) getLayoutParams();

                params.setMargins(left, top, right, bottom);
                // Asks for another layout pass so the parent applies the changed margins.
                requestLayout();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
