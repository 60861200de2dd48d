/*
 * Builds one equal-width TextView tab per page of a ViewPager and keeps the marked tab in step
 * with the pager both ways: a tap sets the pager's current item, and the pager's onPageSelected
 * callback calls select, which recolours every tab and redraws the underline. setViewPager does
 * the binding and first undoes any earlier binding, so calling it again leaves only one set of
 * tabs and one page listener. The underline is painted in onDraw beneath whichever child index
 * selected holds.
 */
package tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import adapters.TabPagerAdapter;
import reelistic.mod.R;
import ui.ViewUtils;

/**
 * A row of tabs, one per page of a ViewPager (title, and the icon of a TabPagerAdapter's TabItem).
 * Tapping a tab shows its page; the tab of the current page is drawn in the "on" colour and
 * underlined.
 */
public class TabStrip extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public ViewPager viewPager;
    /**
     * -1 means no tab is marked; getChildAt(-1) returns null, so onDraw then draws no underline.
     */
    public int selected = -1;
    public final int colorOn, colorOff;
    public final Paint linePaint = new Paint();

    public TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw when it has no background; without this call the underline
        // would never be painted.
        setWillNotDraw(false);
        colorOn = ViewUtils.getThemeColor(R.attr.attrTabColorOn, context.getTheme());
        colorOff = ViewUtils.getThemeColor(R.attr.attrTabColorOff, context.getTheme());
        linePaint.setColor(colorOn);
    }

    public void setViewPager(ViewPager pager) {
        // Removes the old tabs and the listener on any earlier pager before new ones are added.
        dispose();
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter no tabs are made, but the page listener is still attached.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            if (adapter instanceof TabPagerAdapter) {
                // Puts the icon above the title; an iconResId of 0 shows no icon. The adapter's
                // tabs list must have an entry for each page index.
                tab.setCompoundDrawablesWithIntrinsicBounds(0, ((TabPagerAdapter) adapter).tabs.get(i).iconResId, 0, 0);
            }
            // The page index is kept on the view so onClick can read it back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 gives every tab an equal share of the strip.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(this);
        // The pager reports only later page changes, so the current page is marked here.
        select(pager.getCurrentItem());
    }

    /** Marks the tab of the given page. */
    public void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? colorOn : colorOff);
        }
        // Forces onDraw so the underline moves to the new tab.
        invalidate();
    }

    /** Unbinds the pager and drops the tabs. */
    public void dispose() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager = null;
        }
        removeAllViews();
        selected = -1;
    }

    @Override
    public void onClick(View tab) {
        if (viewPager != null) {
            viewPager.setCurrentItem((Integer) tab.getTag());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null for -1 or for an index past the last tab, which skips the drawing.
        View tab = getChildAt(selected);
        if (tab != null) {
            // 3 dp in pixels: at density 2 it is 6, so the bar spans from getHeight() - 6 to the
            // bottom edge, under the tab's left and right bounds.
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), linePaint);
        }
    }
}
