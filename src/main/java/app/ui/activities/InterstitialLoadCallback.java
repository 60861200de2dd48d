package app.ui.activities;

import e3.InterstitialAd;
import e3.InterstitialAdLoadCallback;
import ads.AdError;

import logging.ErrorLogger;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final InterstitialActivity owner;

    public InterstitialLoadCallback(InterstitialActivity owner) { this.owner = owner; }

    @Override public final void onLoaded(InterstitialAd interstitialAd)
    {
        InterstitialActivity owner = this.owner;
        owner.interstitialAd = interstitialAd;
    }

    @Override public final void onLoadFailed(AdError loadAdError)
    {
        InterstitialActivity owner = this.owner;
        try {
            owner.interstitialAd = null;
            ErrorLogger.logger.debug(loadAdError.toString(), new Object[0]);
        } catch (Exception e) { ErrorLogger.log(e); }
    }
}
