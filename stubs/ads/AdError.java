// Stand-in for the Google Mobile Ads AdError: the ad stand-ins never load an ad, so this only
// carries the "no fill" reason they report.
package ads;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
