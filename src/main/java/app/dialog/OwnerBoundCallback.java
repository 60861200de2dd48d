/*
 * PromoPagerAdapter listener that keeps a reference to its owning TryOtherAppsDialog.
 */
package app.dialog;

import adapters.PromoPagerAdapter;

public final class OwnerBoundCallback implements PromoPagerAdapter.Listener {

    public final TryOtherAppsDialog owner;

    public OwnerBoundCallback(TryOtherAppsDialog owner) {
        this.owner = owner;
    }
}
