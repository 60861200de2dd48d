// Stand-in for the ad SDK's interstitial load callback, with the member names the app's callers use.
package e3;

import ads.AdError;

public abstract class InterstitialAdLoadCallback {
    public void onLoaded(InterstitialAd interstitialAd) {}

    public void onLoadFailed(AdError loadAdError) {}
}
