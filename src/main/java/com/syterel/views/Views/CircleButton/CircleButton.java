/*
 * Draws a filled circle in the theme's accent colour with a cross on top, and redraws on every
 * change of pressed state so the cross turns light grey while held.
 */
package com.syterel.views.Views.CircleButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import reelistic.mod.R;
import ui.ViewUtils;

/**
 * Round "+" button in the theme's accent colour; half transparent while disabled.
 */
public class CircleButton extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so a 100 by 60 view gets r = 30 centred at (50,
        // 30), and each arm of the cross runs r/2 = 15 to either side with a stroke of r/6 = 5.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ViewUtils.getThemeColor(R.attr.colorAccent, getContext().getTheme()));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(isPressed() ? Color.LTGRAY : Color.WHITE);
        paint.setStrokeWidth(r / 6f);
        canvas.drawLine(cx - r / 2f, cy, cx + r / 2f, cy, paint);
        canvas.drawLine(cx, cy - r / 2f, cx, cy + r / 2f, paint);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // onDraw reads isPressed, so without this invalidate the cross would keep its old colour
        // after a press or release.
        invalidate();
    }

    /**
     * Lets go of the click listener the screen set.
     */
    public void dispose() {
        setOnClickListener(null);
    }
}
