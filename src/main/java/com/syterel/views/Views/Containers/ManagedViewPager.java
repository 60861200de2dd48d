package com.syterel.views.Views.Containers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager nested in a page or a dialog (settings tabs, promo pages).
 */
public class ManagedViewPager extends ViewPager {
    public ManagedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
