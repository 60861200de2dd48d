/*
 * Dismiss callback that does nothing when the popup menu closes.
 */
package app.library.ui;

import popup.PopupMenuHost;

public final class EmptyDismissListener implements PopupMenuHost.DismissCallback {

    @Override
    public final void onDismiss() {
    }

}
