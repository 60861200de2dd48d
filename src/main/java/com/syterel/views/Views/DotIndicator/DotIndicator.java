/*
 * Reads the page count and the current item from the attached pager on each draw, and listens to
 * that pager so that selecting a page redraws the dots; nothing is drawn without a pager or
 * adapter, or with fewer than two pages.
 */
package com.syterel.views.Views.DotIndicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page of a pager, the current page's dot opaque, the others faded; drawn in the
 * theme's text color.
 */
public class DotIndicator extends View implements ViewPager.OnPageChangeListener {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ViewPager viewPager;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        paint.setColor(a.getColor(0, Color.WHITE));
        a.recycle();
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager first stops a replaced pager from still invalidating
        // this view.
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(this);
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        if (count < 2) return;
        float radius = getHeight() / 4f, step = radius * 4;
        // The row of dots is centred: a height of 20 gives r = 5 and a step of 20, so three dots
        // on a 100-wide view sit at x = (100 - 40) / 2 = 30, then 50 and 70.
        float x = (getWidth() - step * (count - 1)) / 2f;
        // The paint's alpha is saved and restored, so faded dots use a third of it and the next
        // draw starts from the full value.
        int alpha = paint.getAlpha();
        for (int i = 0; i < count; i++, x += step) {
            paint.setAlpha(i == viewPager.getCurrentItem() ? alpha : alpha / 3);
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
        paint.setAlpha(alpha);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
