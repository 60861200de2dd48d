package com.syterel.views.Views.SeekBars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * An equalizer band bar: an upright track filled from the bottom with a colorFrom..colorTo
 * gradient up to the value, a thumb in switchColor, and a label (the band frequency) below.
 * Paddings are given as for an upright view; the label sits in the bottom padding.
 */
public class LabeledSeekBar extends VerticalSeekBar {
    public int labelColor, colorFrom, colorTo, switchColor;
    public String label;
    public SwitchType switchType;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledSeekBar(Context context) {
        super(context);
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setSwitchType(SwitchType switchType) {
        this.switchType = switchType;
        invalidate();
    }

    /** The bar's track runs upright, so the paddings are turned with it (see VerticalSeekBar). */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(bottom, left, top, right);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float x = getWidth() / 2f, top = getPaddingRight(), bottom = getHeight() - getPaddingLeft();
        float y = bottom - (bottom - top) * getProgress() / Math.max(1, getMax());
        int alpha = isEnabled() && mimicEnabled ? 255 : 96;

        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(labelColor);
        paint.setAlpha(alpha / 4);
        canvas.drawRect(x - 2 * density, top, x + 2 * density, bottom, paint);

        paint.setShader(new LinearGradient(x, bottom, x, top, colorFrom, colorTo, Shader.TileMode.CLAMP));
        paint.setAlpha(alpha);
        canvas.drawRect(x - 2 * density, y, x + 2 * density, bottom, paint);
        paint.setShader(null);

        paint.setColor(switchColor);
        paint.setAlpha(alpha);
        if (switchType == SwitchType.Circle) {
            canvas.drawCircle(x, y, Math.min(x, 8 * density), paint);
        } else {
            canvas.drawRect(x - 8 * density, y - 3 * density, x + 8 * density, y + 3 * density, paint);
        }

        if (label != null) {
            paint.setColor(labelColor);
            paint.setAlpha(alpha);
            paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, x, getHeight() - (getPaddingLeft() - paint.getTextSize()) / 2, paint);
        }
    }
}
