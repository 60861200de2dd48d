/*
 * Runnable that scrolls a ReelsPage's scroll view vertically to a stored offset once it runs.
 */
package app.pages;

public final class FragmentScrollTask implements Runnable {
	public final ReelsPage fragment;
	public final int scrollY;

	public FragmentScrollTask(final ReelsPage fragment, final int scrollY) {
		this.fragment = fragment;
		this.scrollY = scrollY;
	}

	@Override
	public final void run() {
		fragment.scrollView.scrollTo(0, scrollY);
	}
}
