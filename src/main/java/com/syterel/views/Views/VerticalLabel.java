/*
 * Custom view that draws a single line of text rotated to read bottom-to-top. It measures the
 * text's bounds with the paint set up from its attributes, swaps width and height for its own
 * size, and then draws using the bounds and ascent that the measure pass stored.
 */
package com.syterel.views.Views;

import reelistic.mod.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class VerticalLabel extends View {
    /**
     * Filled in onMeasure and read in onDraw, so drawing relies on a prior measure.
     */
    public final Rect textBounds = new Rect();
    public int textSize;
    public int color;
    public String text;
    public boolean bold = false;
    public TextPaint paint;
    /**
     * The paint's ascent, stored during onMeasure. It is negative, the distance from the baseline
     * up to the top of the glyphs.
     */
    public int ascent;

    public VerticalLabel(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new TextPaint();
        paint.setAntiAlias(true);
        // The size and colour set here are replaced in onMeasure by the attribute-driven fields.
        paint.setTextSize(15);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);

        // These fixed pixel paddings replace any padding given in XML, since they are set before
        // the attributes are read.
        this.setPadding(2, 2, 4, 2);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.verticalLabel);
        this.color = a.getColor(R.styleable.verticalLabel_labelColor, Color.WHITE);
        // If the attribute is absent the text size is 0.
        this.textSize = a.getDimensionPixelOffset(R.styleable.verticalLabel_labelTextSize, 0);
        this.bold = a.getBoolean(R.styleable.verticalLabel_labelBold, false);

        CharSequence s = a.getString(R.styleable.verticalLabel_android_text);
        if (s != null)
            setText(s.toString());

        a.recycle();
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    public void setTextSize(int size) {
        textSize = size;
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The unrotated text width becomes the label's height, so half of it puts the text's
        // centre that far below the top padding, matching the centred alignment.
        float centerY = getPaddingTop() + textBounds.width() / 2f;

        // Because ascent is negative, the baseline sits |ascent| right of the left padding. After
        // the -90 degree rotation the glyph tops face left, filling the space back to the padding.
        canvas.translate(getPaddingLeft() - ascent, centerY);
        canvas.rotate(-90);
        canvas.drawText(text, 0, 0, paint);
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        paint.setTextSize(textSize);
        paint.setColor(color);
        // The paint is refreshed from the fields on each measure so bounds reflect the current
        // size, weight and colour.
        paint.getTextBounds(text, 0, text.length(), textBounds);

        // Making the bounds 4 px taller widens the rotated label by 4 px.
        textBounds.bottom += 4; // some additional spacing

        // Once rotated, the text's height is the view's width and its width is the view's height.
        int desiredWidth = textBounds.height();

        int widthMode = MeasureSpec.getMode(widthSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int width;

        // Example: bounds 60 wide and 14+4 tall with padding 2/4 give width 18+2+4 = 24 and height
        // 60+2+2 = 64, unless the spec is EXACTLY or an AT_MOST limit is smaller.
        width = (widthMode == MeasureSpec.EXACTLY) ? widthSize : desiredWidth +
                getPaddingLeft() + getPaddingRight();

        if (widthMode == MeasureSpec.AT_MOST)
            width = Math.min(width, widthSize);

        int desiredHeight = textBounds.width();

        int heightMode = MeasureSpec.getMode(heightSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);
        int height;

        ascent = (int) paint.ascent();

        height = (heightMode == MeasureSpec.EXACTLY) ? heightSize : desiredHeight +
                getPaddingTop() + getPaddingBottom();

        if (heightMode == MeasureSpec.AT_MOST)
            height = Math.min(height, heightSize);

        setMeasuredDimension(width, height);
    }
}
