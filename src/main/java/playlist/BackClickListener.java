/*
 * Forwards a click on the back button to the owning list fragment, which then collapses through
 * its collapse method.
 */
package playlist;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {

    public final BaseListFragment fragment;

    public BackClickListener(BaseListFragment listFragment) {
        fragment = listFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.collapse();
    }
}
