// Stand-in for the app's native library: it gives the interstitial unit id the callers need, and the
// service (purchase) code check always refuses; no key is made and nothing passes it.
package com.syterel.reelistic.Classes.Helpers;

public final class NativeHelper {
    public static String getAdMobInterstitialUnitId() {
        return "stand-in-interstitial-unit";
    }

    public static boolean verifyPurchaseCode(int kind, long code, String installId) {
        return false;
    }
}
