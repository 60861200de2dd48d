package com.syterel.views.Views.Containers;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The main pager. A page may hold its own horizontal pager; a drag that starts on that page's
 * grip view moves this pager instead, as long as the grip is enabled.
 */
public class GripViewPager extends ViewPager {
    public View gripView;
    public boolean gripEnabled = true;
    public boolean dragFromGrip;

    public GripViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGripView(View gripView) {
        this.gripView = gripView;
    }

    public void setGripEnabled(boolean enabled) {
        this.gripEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect grip = new Rect();
            dragFromGrip = gripEnabled && gripView != null && gripView.isShown()
                    && gripView.getGlobalVisibleRect(grip)
                    && grip.contains((int) event.getRawX(), (int) event.getRawY());
        }
        return super.onInterceptTouchEvent(event);
    }

    /** Children may not take a drag that started on the grip. */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return !dragFromGrip && super.canScroll(v, checkV, dx, x, y);
    }
}
