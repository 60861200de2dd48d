// Stand-in for the ad SDK's interstitial ad: no ad is ever available, so load always reports a failure
// and no InterstitialAd object is ever handed out.
package e3;

import android.app.Activity;
import android.content.Context;

import ads.AdError;
import v2.AdRequest;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onLoadFailed(new AdError(3, "No fill: no ad is available."));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
