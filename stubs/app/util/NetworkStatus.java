// Stand-in for the store's purchase state: the app is ad-free only after a purchase was granted in this
// process (BillingManager.grantPurchase), never on its own.
package app.util;

public final class NetworkStatus {
    public static boolean adFree = false;

    public static String getProductId() {
        return "disable_ads";
    }

    public static boolean isAdFree() {
        return adFree;
    }

    public static void refresh() {}
}
