package app.vumeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import app.meter.MeterType;
import app.settings2.VisualSettings;

/**
 * Draws a two-channel meter into a bitmap of the given size. The style follows
 * VisualSettings.vuMeterStyle: the Analog types draw a needle dial per channel, the others a row of
 * LED segments per channel, and None draws nothing. Subclasses place the channels.
 */
public abstract class VuMeterRenderer {
    public static final int SEGMENTS = 16;

    public Context context;
    public int width, height;
    /**
     * Actual size over the design size (900 x 163 lying, 163 x 900 standing).
     */
    public double scale;
    public MeterType meterType;
    public Paint facePaint, markPaint, needlePaint, ledPaint;
    public final RectF rect = new RectF();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSize(int width, int height, double scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public void prepare() {
        meterType = VisualSettings.vuMeterStyle != null ? VisualSettings.vuMeterStyle : MeterType.LedBoombox;

        facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        facePaint.setColor(meterType == MeterType.AnalogDark ? 0xFF202020
                : meterType == MeterType.AnalogBlue ? 0xFF9CC8E8 : 0xFFF2EAD3);
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setColor(meterType == MeterType.AnalogDark ? Color.LTGRAY : Color.DKGRAY);
        markPaint.setStrokeWidth((float) Math.max(1, 3 * scale));
        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setColor(0xFFC02020);
        needlePaint.setStrokeWidth((float) Math.max(1, 5 * scale));
        ledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public final boolean isAnalog() {
        return meterType.name().startsWith("Analog");
    }

    /**
     * Levels below zero count as silence; 127 is full scale.
     */
    public static float fraction(byte level) {
        return level <= 0 ? 0f : Math.min(1f, level / 127f);
    }

    public void draw(Canvas canvas, ValueProvider values, boolean enabled) {
        if (meterType == null || meterType == MeterType.None) return;

        drawChannel(canvas, 0, enabled ? fraction(values.getLeft()) : 0f, enabled);
        drawChannel(canvas, 1, enabled ? fraction(values.getRight()) : 0f, enabled);
    }

    /**
     * Draws channel 0 (left) or 1 (right) at the given level.
     */
    public abstract void drawChannel(Canvas canvas, int channel, float level, boolean enabled);

    /**
     * A needle dial in the rectangle: the pivot sits at the bottom centre and the needle sweeps
     * from -45 degrees (silence) to +45 degrees (full scale).
     */
    public final void drawDial(Canvas canvas, RectF bounds, float level, boolean enabled) {
        float pad = (float) (6 * scale);
        canvas.drawRoundRect(bounds.left + pad, bounds.top + pad, bounds.right - pad, bounds.bottom - pad, pad, pad, facePaint);

        float pivotX = bounds.centerX(), pivotY = bounds.bottom - pad;
        float length = Math.min(bounds.width() / 2f, bounds.height()) * 0.85f;
        for (int i = 0; i <= 10; i++) {
            double angle = Math.toRadians(-45 + 9 * i);
            canvas.drawLine(pivotX + (float) Math.sin(angle) * length * 0.9f, pivotY - (float) Math.cos(angle) * length * 0.9f,
                    pivotX + (float) Math.sin(angle) * length, pivotY - (float) Math.cos(angle) * length, markPaint);
        }

        double angle = Math.toRadians(-45 + 90 * level);
        needlePaint.setAlpha(enabled ? 255 : 128);
        canvas.drawLine(pivotX, pivotY, pivotX + (float) Math.sin(angle) * length, pivotY - (float) Math.cos(angle) * length, needlePaint);
    }

    /**
     * A row or column of LED segments in the rectangle, lit up to the level: green, then amber and
     * red for the top segments. Unlit segments stay dark.
     */
    public final void drawLeds(Canvas canvas, RectF bounds, float level, boolean vertical) {
        int lit = Math.round(level * SEGMENTS);
        float gap = (float) Math.max(1, 4 * scale);
        float step = (vertical ? bounds.height() : bounds.width()) / SEGMENTS;
        for (int i = 0; i < SEGMENTS; i++) {
            int color = i >= SEGMENTS - 2 ? 0xFFE02020 : i >= SEGMENTS - 5 ? 0xFFE0A020 : 0xFF30C040;
            ledPaint.setColor(i < lit ? color : (color & 0x00FFFFFF) | 0x40000000);
            if (vertical) {
                float bottom = bounds.bottom - i * step;
                canvas.drawRect(bounds.left + gap, bottom - step + gap, bounds.right - gap, bottom - gap, ledPaint);
            } else {
                float left = bounds.left + i * step;
                canvas.drawRect(left + gap, bounds.top + gap, left + step - gap, bounds.bottom - gap, ledPaint);
            }
        }
    }

    public void dispose() {
        context = null;
    }
}
