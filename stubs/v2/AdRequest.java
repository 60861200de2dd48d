// Stand-in for the ad SDK's ad request; it carries nothing, since no ad is ever loaded.
package v2;

public final class AdRequest {
    public AdRequest(AdRequestBuilder builder) {}

    public static final class AdRequestBuilder {}
}
