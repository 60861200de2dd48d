package app.ui.activities;

import e3.FullScreenContentCallback;
import logging.ErrorLogger;

public final class InterstitialShowCallback extends FullScreenContentCallback {

    public final InterstitialActivity owner;
    public final InterstitialActivity.ResultCallback listener;

    public InterstitialShowCallback(InterstitialActivity owner, InterstitialActivity.ResultCallback listener)
    {
        this.owner = owner;
        this.listener = listener;
    }

    @Override public final void clearState()
    {
        InterstitialActivity owner = this.owner;
        try {
            owner.interstitialAd = null;
            listener.onResult(true);
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override public final void onPreStart()
    {
        InterstitialActivity owner = this.owner;
        try {
            owner.interstitialAd = null;
            listener.onResult(false);
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }
}
