/*
 * Abstract square knob view that maps a touch drag around its centre to a volume between 0 and 1
 * over an arc from -150 to 150 degrees. Subclasses supply the bitmaps and drawing through
 * loadResources, prepareDrawing and drawKnob, and prepareDrawing runs lazily on the first draw
 * after each measure. Touch moves update the angle and volume, redraw, and send throttled updates
 * to the listener. The listener is treated as a VolumePage whose volume controller receives the
 * gain-mapped value, while Settings stores the raw one.
 */
package app.preferences;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.PlayerMath;

import app.callback.VolumeListener;

import logging.ErrorLogger;

import app.pages.VolumePage;

import app.settings.Settings;

import ui.ViewUtils;

/**
 * Volume control
 *
 */
public abstract class VolumeKnobView extends View {

    // knob angle range in degrees
    public static final int MIN_ANGLE = -150;
    public static final int MAX_ANGLE = 150;

    public Bitmap knobBitmap;

    public Bitmap baseBitmap;
    public Bitmap progressBitmap;
    public Bitmap indicatorBitmap;
    public Bitmap shadowBitmap;
    public Bitmap highlightBitmap;
    public Bitmap arcBitmap;
    public Bitmap glowBitmap;
    public Bitmap pressedBitmap;

    public int measuredSize;
    public int centerX;
    public int centerY;
    public float volume;
    /**
     * Starts at -1 so the first move always differs by at least 0.05 and triggers a notification.
     */
    public float lastVolume = -1f;
    public boolean pastMax;
    public boolean pastMin;
    public VolumeListener volumeListener;
    public double angle;
    /** Drawn with the off pointer. */
    public boolean inactive;


    public int touchX = -1;
    public int touchY = -1;
    public final Rect bounds = new Rect();
    public final Matrix matrix = new Matrix();

    public VolumeKnobView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        try {
            // Called from the base constructor, so it runs before any subclass field initializers;
            // a failure is logged and leaves the bitmaps unset.
            loadResources();
        } catch (Exception x) {
            ErrorLogger.logError(x);
        }
    }

    public abstract void loadResources();

    public abstract void prepareDrawing();

    public abstract void drawKnob(Canvas canvas);

    public void setVolumeChangedListener(final VolumeListener listener) {
        volumeListener = listener;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(final float volume) {
        // Accepts only 0 to 1 inclusive; it redraws but does not notify the listener.
        if (volume > 1f || volume < 0f) {
            throw new IllegalArgumentException();
        }
        this.volume = volume;
        invalidate();
    }

    public boolean drawingPrepared = false;

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (!drawingPrepared) {
                prepareDrawing();
                drawingPrepared = true;
            }
            drawKnob(canvas);
        } catch (Exception x) {
            ErrorLogger.logError(x);
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredSize = Math.min(getMeasuredWidth(), getMeasuredHeight());

        viewSize = measuredSize;

        setMeasuredDimension(measuredSize, measuredSize);

        // Forces prepareDrawing on the next draw so drawing data is rebuilt for the new size.
        drawingPrepared = false;
    }

    public int viewSize;

    public final void recycleBitmaps() {
        ViewUtils.recycle(baseBitmap);
        ViewUtils.recycle(progressBitmap);
        ViewUtils.recycle(knobBitmap);
        ViewUtils.recycle(shadowBitmap);
        ViewUtils.recycle(highlightBitmap);
        ViewUtils.recycle(arcBitmap);
        ViewUtils.recycle(glowBitmap);
        ViewUtils.recycle(indicatorBitmap);
        ViewUtils.recycle(pressedBitmap);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // Stops the parent from intercepting while dragging, so a scrolling container does not
            // take over the gesture; up and cancel give control back.
            getParent().requestDisallowInterceptTouchEvent(true);
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            updateAngleFromTouch();
            invalidate();
            if (Math.abs(volume - lastVolume) >= 0.05) {
                // notify only after a change of at least 0.05
                notifyVolumeChanged();
                lastVolume = volume;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            updateAngleFromTouch();
            invalidate();
            // Release always notifies, whatever the size of the last step.
            notifyVolumeChanged();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Returning true for every action, down included, keeps later move and up events coming
        // here.
        return true;
    }

    public final void updateAngleFromTouch() {
        if (touchX != -1 && touchY != -1) {
            // atan2(dx, -dy) gives 0 degrees straight above the centre and grows clockwise because
            // screen y points down; a touch directly right of centre gives 90.
            double touchAngle = Math.toDegrees(Math.atan2(touchX - centerX, centerY - touchY));
            // Once clamped at -150, a touch that crosses the bottom into the range above 90 stays
            // at the minimum instead of jumping to the maximum, and the mirror case holds for the
            // maximum.
            if (pastMin && touchAngle > 90) {
                pastMin = true;
                touchAngle = MIN_ANGLE;
            } else if (pastMax && touchAngle < -90) {
                pastMax = true;
                touchAngle = MAX_ANGLE;
            } else if (touchAngle <= MIN_ANGLE) {
                pastMin = true;
                touchAngle = MIN_ANGLE;
            } else if (touchAngle >= MAX_ANGLE) {
                pastMax = true;
                touchAngle = MAX_ANGLE;
            } else {
                pastMax = false;
                pastMin = false;
            }
            // Linear map of -150..150 to 0..1: angle 0 gives 150/300 = 0.5, and 90 gives 240/300 =
            // 0.8.
            volume = (float) (touchAngle - MIN_ANGLE) / (float) (MAX_ANGLE - MIN_ANGLE);
        }
    }

    public final void notifyVolumeChanged() {
        if (volumeListener != null) {
            final float volume = this.volume;
            final float processedVolume = PlayerMath.volumeGain(volume);
            final VolumeListener listener = volumeListener;
            // The cast happens outside the try, so a listener that is not a VolumePage makes this
            // throw ClassCastException to the caller.
            final VolumePage page = (VolumePage) listener;
            try {
                if (Settings.isMuted()) {
                    page.setMuted(true, false);
                }
                page.volumeController.setVolume(processedVolume);
                Settings.setVolume(volume);
            } catch (Exception x) {
                ErrorLogger.logError(x);
            }
        }
    }
}
