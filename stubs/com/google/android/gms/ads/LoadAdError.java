// Stand-in for the Google Mobile Ads LoadAdError: the error an interstitial load reports.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
