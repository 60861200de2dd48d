/*
 * Switches a view pager to one of three pages, skipping the call when that page is already showing
 * and reporting any failure to the error logger instead of throwing it.
 */
package app.pager;

import logging.ErrorLogger;
import com.syterel.views.Views.Containers.GripViewPager;

import androidx.viewpager.widget.ViewPager;

public final class PagerController {
    public final ViewPager pager;

    public PagerController(GripViewPager pager) {
        this.pager = pager;
    }

    public final void selectPage(int index) {
        ViewPager viewPager = this.pager;
        try {
            // Only indexes 0, 1 and 2 pass; any other value is thrown here and ends up in the
            // error log.
            if (index < 0 || index >= 3) {
                throw new IndexOutOfBoundsException();
            }
            if (index != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(index);
            }
        } catch (Exception ex) {
            ErrorLogger.report(ex);
        }
    }
}
