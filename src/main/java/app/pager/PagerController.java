package app.pager;

import app.logging.ErrorLogger;
import app.widget.CustomViewPager;

import r1.b_2;

public final class PagerController {
    public final b_2 pager;

    public PagerController(CustomViewPager pager) {
        this.pager = pager;
    }

    /**
     * Only indexes 0 to 2 are accepted; an out-of-range index or a pager failure is reported, not
     * thrown. Reselecting the current page does nothing.
     */
    public final void selectPage(int index) {
        b_2 viewPager = this.pager;
        try {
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
