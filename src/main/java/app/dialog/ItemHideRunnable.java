/*
 * Delayed task that sets one impression's status to 7, as scheduled by
 * ShareDialog.dismissOtherImpressions.
 */
package app.dialog;

import impressions.Impression;

public final class ItemHideRunnable implements Runnable {

    public final Impression item;

    public ItemHideRunnable(Impression item) {
        this.item = item;
    }

    @Override
    public final void run() {
        item.setStatus((byte) 7);
    }
}
