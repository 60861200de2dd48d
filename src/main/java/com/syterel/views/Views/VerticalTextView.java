package com.syterel.views.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import logging.ErrorLogger;

/**
 * Text view that lays out its text as if horizontal, then swaps the measured sides and draws the
 * text upward along a vertical path, cut short with an ellipsis if it would run past the padding.
 */
public class VerticalTextView extends AppCompatTextView {
    public final TextPaint paint;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = getPaint();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped, so the parent's height limit bounds the text's length and
        // its width limit bounds the line height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);

        // The results are swapped back, so the view occupies the rotated size.
        final int w = getMeasuredHeight(),
                h = getMeasuredWidth();

        setMeasuredDimension(w, h);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            int bottomPad = this.getPaddingBottom(),
                    topPad = this.getPaddingTop(),
                    width = this.getWidth(),
                    height = this.getHeight();

            // The vertical line sits at 9/11 of the width; a 55 px wide view puts it at x = 45.
            float x = (9f * width) / 11f;
            paint.setColor(getCurrentTextColor());
            paint.setTextAlign(Paint.Align.CENTER);

            float from = height - bottomPad;
            float to = topPad;

            // The path runs from the bottom padding up to the top padding, so text drawn along it
            // reads upward.
            Path p = new Path();
            p.moveTo(x, from);
            p.lineTo(x, to);

            String s = getText().toString();

            // The text is truncated with an ellipsis at the end so it fits the path length, the
            // height minus both paddings.
            s = TextUtils.ellipsize(s, paint, height - (float) bottomPad - topPad,
                    TextUtils.TruncateAt.END).toString();

            canvas.drawTextOnPath(s, p, 0, 0, paint);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
