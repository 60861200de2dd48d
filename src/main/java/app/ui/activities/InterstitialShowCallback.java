package app.ui.activities;

import app.arch.TaskExecutor;
import logging.ErrorLogger;

public final class InterstitialShowCallback extends TaskExecutor {

    public final InterstitialActivity owner;
    public final InterstitialActivity.ResultCallback listener;

    public InterstitialShowCallback(InterstitialActivity owner, InterstitialActivity.ResultCallback listener)
    {
        super(4);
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
