/*
 * Turns the stock horizontal SeekBar upright by swapping width and height in the measure and size
 * callbacks and rotating the canvas before the stock drawing, so the stock code keeps working in
 * its own horizontal frame. Touches are decoded here from y against the turned paddings, and the
 * stored listener gets start and stop tracking from this code.
 */
package com.syterel.views.Views.SeekBars;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: the minimum is at the bottom. While mimic-enabled is off it is drawn
 * faded like a disabled bar (for example while muted) but still takes touches.
 */
public class VerticalSeekBar extends SeekBar {
    public boolean mimicEnabled = true;
    /**
     * Kept so onTouchEvent can send start and stop tracking itself.
     */
    public OnSeekBarChangeListener changeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMimicEnabled(boolean enabled) {
        mimicEnabled = enabled;
        invalidate();
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        changeListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped so the stock bar lays out its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured with the specs swapped, then the result is swapped back so the view reports its
        // upright size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (!mimicEnabled) canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 0x60);
        // Rotating by -90 turns the stock bar's x axis upward, and the translate by -height moves
        // its origin to the view's bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
        if (!mimicEnabled) canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled or before layout lets the touch go elsewhere.
        if (!isEnabled() || getHeight() <= 0) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (changeListener != null) changeListener.onStartTrackingTouch(this);
                // fall through: the touch point sets the value at once
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int top = getPaddingRight(), length = getHeight() - getPaddingLeft() - getPaddingRight();
                // Example: height 300, left and right paddings 20 give length 260; y 150 gives f =
                // 1 - 130 / 260 = 0.5, so progress is half of max. Points beyond either end clamp
                // to 0 or max.
                float f = 1f - (event.getY() - top) / Math.max(1, length);
                setProgress(Math.round(Math.max(0f, Math.min(1f, f)) * getMax()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (changeListener != null) changeListener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }
}
