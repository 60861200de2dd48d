/*
 * Starts a purchase when the consent dialog's positive button is pressed, using the owner's
 * service manager, the held activity and the product id from NetworkStatus.
 */
package app.ui.activities;

import android.app.Activity;

import com.syterel.reelistic.Activities.ShowcaseActivity;

import app.dialog.BaseDialog;
import logging.ErrorLogger;
import app.util.NetworkStatus;

public final class ConsentActionListener implements BaseDialog.PositiveListener
{
    public final BillingManager owner;
    public final Activity activity;

    /**
     * Both arguments are showcase activities; the first is held as the billing owner and the
     * second as the activity the purchase flow runs from.
     */
    public ConsentActionListener(ShowcaseActivity owner, ShowcaseActivity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    @Override public final void onPositiveClick()
    {
        Activity activity = this.activity;
        BillingManager owner = this.owner;
        try {
            owner.serviceManager.purchase(activity, NetworkStatus.getProductId());
        } catch (Exception e) { ErrorLogger.log(e); }
    }
}
