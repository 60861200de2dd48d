/*
 * A plain ViewPager with the code and the XML constructors, adding no behaviour of its own.
 */
package com.syterel.views.Views.Containers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the share dialog's card previews.
 */
public class ImpressionsViewPager extends ViewPager {
    public ImpressionsViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor.
     */
    public ImpressionsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
