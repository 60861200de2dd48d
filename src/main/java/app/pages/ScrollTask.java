/*
 * Runnable that scrolls a RecorderListFragment's scroll view vertically to a saved offset. It is
 * posted from onViewCreated.
 */
package app.pages;

public final class ScrollTask implements Runnable {
    public final RecorderListFragment fragment;
    public final int scrollY;

    public ScrollTask(RecorderListFragment fragment, int scrollY) {
        this.fragment = fragment;
        this.scrollY = scrollY;
    }

    @Override
    public final void run() {
        fragment.scrollView.scrollTo(0, scrollY);
    }
}
