/*
 * Acts when the billing service connects: it refreshes the owner's item cache and grants the
 * purchase when the product id from NetworkStatus is listed there and the user is not yet ad-free.
 * Disconnection is ignored.
 */
package app.ui.activities;

import app.core.ItemCache;
import app.core.ServiceManager;
import logging.ErrorLogger;
import app.util.NetworkStatus;

public final class StateCheckListener implements ServiceManager.ConnectionListener
{
    public final BillingManager owner;

    public StateCheckListener(BillingManager owner) {this.owner = owner;}

    @Override public final void onConnected()
    {
        BillingManager owner = this.owner;
        try {
            ServiceManager manager = owner.serviceManager;
            String cachedSku = NetworkStatus.getProductId();
            // refresh the item cache and apply the product once it is listed there
            ItemCache billing = manager.itemCache;
            billing.refresh();
            // The ad-free check keeps a purchase that was already granted from being granted again
            // on each connection.
            if (billing.items.containsKey(cachedSku) && !NetworkStatus.isAdFree())
                owner.grantPurchase();
        }
        catch (Exception e) {ErrorLogger.log(e);}
    }

    @Override public final void onDisconnected() {}
}
