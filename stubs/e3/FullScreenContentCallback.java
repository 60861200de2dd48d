// Stand-in for the ad SDK's full-screen content callback, with the member names the app's callers use:
// clearState() = the ad was dismissed, onPreStart() = the ad failed to show.
package e3;

public abstract class FullScreenContentCallback {
    public void clearState() {}

    public void onPreStart() {}
}
