/*
 * Opens the billing service connection in onCreate, with a StateCheckListener bound to this
 * activity, and ends it in onDestroy before the superclass teardown. billingReady reports whether
 * the start call returned without throwing. grantPurchase sets the global ad-free flag, drops the
 * held interstitial and then calls each registered listener with true. launchPurchaseFlow hands
 * this same activity to a ConsentActionListener and triggers its positive action.
 */
package app.ui.activities;

import android.os.Bundle;

import com.syterel.reelistic.Activities.ShowcaseActivity;

import app.core.ServiceManager;
import app.listeners.ListenerList;
import app.util.NetworkStatus;
import logging.ErrorLogger;

/**
 * Keeps the billing client connected while the activity lives and tells its listeners when the
 * purchase (no ads) is granted.
 */
public abstract class BillingManager extends InterstitialActivity
{
    public final ServiceManager serviceManager = new ServiceManager();
    public final ListenerList<BillingStateListener> listeners = new ListenerList<>();
    public boolean billingReady;

    public interface BillingStateListener {
        void onPreferenceStateChanged(boolean adFree);
    }

    public final void launchPurchaseFlow()
    {
        // This only works when the instance is a ShowcaseActivity, because both constructor
        // arguments are cast to it.
        new ConsentActionListener((ShowcaseActivity) this, (ShowcaseActivity) this).onPositiveClick();
    }

    public final void grantPurchase()
    {
        try {
            NetworkStatus.adFree = true;
            interstitialAd = null;
            // A null listener array means that no listener is registered, so nothing is notified.
            if (listeners.listeners != null)
                for (BillingStateListener listener : listeners.listeners) listener.onPreferenceStateChanged(true);
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            serviceManager.startConnection(new StateCheckListener(this));
            // This is reached only if startConnection did not throw, so a failed start leaves the
            // flag false and only logs the error.
            billingReady = true;
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override public void onDestroy()
    {
        // The flag is cleared before endConnection, so it is already false even if ending the
        // connection throws.
        billingReady = false;
        try { serviceManager.endConnection(); }
        catch (Exception e) { ErrorLogger.log(e); }
        super.onDestroy();
    }
}
