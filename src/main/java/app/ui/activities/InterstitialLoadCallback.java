/*
 * Receives the outcome of the ad load started in InterstitialActivity.onResume. A loaded ad is
 * stored on the owner for showInterstitial. A failed load clears the field and logs the error at
 * debug level, so the owner's next resume tries again.
 */
package app.ui.activities;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import logging.ErrorLogger;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final InterstitialActivity owner;

    public InterstitialLoadCallback(InterstitialActivity owner) { this.owner = owner; }

    @Override public final void onAdLoaded(InterstitialAd interstitialAd)
    {
        InterstitialActivity owner = this.owner;
        owner.interstitialAd = interstitialAd;
    }

    @Override public final void onAdFailedToLoad(LoadAdError loadAdError)
    {
        InterstitialActivity owner = this.owner;
        try {
            owner.interstitialAd = null;
            ErrorLogger.logger.debug(loadAdError.toString(), new Object[0]);
        } catch (Exception e) { ErrorLogger.log(e); }
    }
}
