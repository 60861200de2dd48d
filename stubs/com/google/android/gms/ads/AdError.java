// Stand-in for the Google Mobile Ads AdError: the ad stand-ins never load an ad, so this only
// carries the "no fill" reason they report.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
