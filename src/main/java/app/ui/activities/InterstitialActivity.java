/*
 * Loads and shows a full-screen interstitial ad for users who are not ad-free. onResume requests
 * an ad whenever none is held, and InterstitialLoadCallback stores the loaded ad in
 * interstitialAd. showInterstitial shows the held ad with an InterstitialShowCallback, which
 * clears the field and reports the outcome to the caller. Because the field is cleared after each
 * show or failure, the next onResume loads a fresh ad.
 */
package app.ui.activities;

import com.syterel.reelistic.Classes.Helpers.NativeHelper;

import app.ui.base.AudioFocusActivity;
import logging.ErrorLogger;
import app.util.NetworkStatus;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public abstract class InterstitialActivity extends AudioFocusActivity {

    public InterstitialAd interstitialAd;

    /**
     * Calls back false right away when no ad is held or the user is ad-free. Otherwise the result
     * arrives later through InterstitialShowCallback. If showing throws, the error is logged and
     * the listener is not called.
     */
    public final void showInterstitial(ResultCallback listener)
    {
        try {
            if (interstitialAd != null && !NetworkStatus.isAdFree()) try
            {
                if (interstitialAd != null)
                {
                    interstitialAd.setFullScreenContentCallback(new InterstitialShowCallback(this, listener));
                    interstitialAd.show(this);
                }
                else
                    listener.onResult(false);
            }
            catch (Exception e)
            { ErrorLogger.log(e); }
            else
                listener.onResult(false);
        } catch (Exception e)
        { ErrorLogger.log(e); }
    }

    // region application

    @Override public void onDestroy()
    {
        try {
            if (interstitialAd != null) {
                // Detaches the show callback and drops the ad so neither keeps pointing at this
                // activity after it is destroyed.
                interstitialAd.setFullScreenContentCallback(null);
                interstitialAd = null;
            }
        }
        catch (Exception e) { ErrorLogger.log(e); }
        super.onDestroy();
    }

    @Override public void onResume()
    {
        super.onResume();
        try {
            if (interstitialAd == null && !NetworkStatus.isAdFree())
                try
                {
                    // The ad arrives asynchronously through this callback, so interstitialAd stays
                    // null until the load completes.
                    InterstitialLoadCallback callback = new InterstitialLoadCallback(this);
                    AdRequest request = new AdRequest.Builder().build();
                    InterstitialAd.load(this, NativeHelper.getAdMobInterstitialUnitId(), request, callback);
                }
                catch (Exception e)
                { ErrorLogger.log(e); }
        } catch (Exception e)
        { ErrorLogger.log(e); }
    }

    // endregion

    // region callback

    public interface ResultCallback {
        /**
         * Receives true after the ad is dismissed and false when no ad could be shown.
         */
        void onResult(boolean shown);
    }

    // endregion
}
