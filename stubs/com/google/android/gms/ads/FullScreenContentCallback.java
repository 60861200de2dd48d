// Stand-in for the ad SDK's full-screen content callback, with the SDK's member names the app's callers use:
// onAdDismissedFullScreenContent() = the ad was dismissed, onAdFailedToShowFullScreenContent() = the ad failed to show.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}
}
