/*
 * Reports the end of an interstitial show back to the caller of showInterstitial. Dismissal and
 * failure to show both clear the owner's ad, so the next onResume loads a new one, and then pass
 * true or false to the listener.
 */
package app.ui.activities;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import logging.ErrorLogger;

public final class InterstitialShowCallback extends FullScreenContentCallback {

    public final InterstitialActivity owner;
    public final InterstitialActivity.ResultCallback listener;

    public InterstitialShowCallback(InterstitialActivity owner, InterstitialActivity.ResultCallback listener)
    {
        this.owner = owner;
        this.listener = listener;
    }

    @Override public final void onAdDismissedFullScreenContent()
    {
        InterstitialActivity owner = this.owner;
        try {
            owner.interstitialAd = null;
            listener.onResult(true);
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override public final void onAdFailedToShowFullScreenContent(AdError adError)
    {
        InterstitialActivity owner = this.owner;
        try {
            owner.interstitialAd = null;
            listener.onResult(false);
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }
}
