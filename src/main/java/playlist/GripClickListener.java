/*
 * Forwards a click on the optional grip view to the owning list fragment, which then collapses.
 */
package playlist;

import android.view.View;

public final class GripClickListener implements View.OnClickListener {

    public final BaseListFragment fragment;

    public GripClickListener(BaseListFragment listFragment) {
        fragment = listFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.collapse();
    }
}
