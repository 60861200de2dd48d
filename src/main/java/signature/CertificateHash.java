package signature;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import wrapper.ObjectWrapper;
import certificate.CertificateBase;
import certificate.GoogleCertificate;

/**
 * Certificate held as its bytes. The hash is fixed at construction from the 25-byte input and is
 * returned by both hashValue and hashCode.
 */
public abstract class CertificateHash extends CertificateBase {
    public final int hash;

    public CertificateHash(byte[] certificateBytes) {
        // Any other length, including an empty array, throws IllegalArgumentException. A null
        // array fails on the length read.
        boolean correctLength = certificateBytes.length == 25;

        if (!correctLength)
            throw new IllegalArgumentException();

        this.hash = Arrays.hashCode(certificateBytes);
    }

    /**
     * Latin-1 maps each char 0–255 to one byte, so n chars give n bytes. ISO-8859-1 is a required
     * charset on every Java platform, so the AssertionError should not occur.
     */
    public static byte[] toLatin1Bytes(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException exc) {
            throw new AssertionError(exc);
        }
    }

    @Override
    public final int hashValue() {
        return this.hash;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null || !(other instanceof GoogleCertificate))
            return false;

        try {
            GoogleCertificate gc = (GoogleCertificate) other;

            // Hashes are compared first, so the byte arrays are fetched and compared only when the
            // hashes match.
            if (gc.hashValue() != hashCode())
                return false;

            ObjectWrapper wrapper = gc.toBinderWrapper();

            if (wrapper == null)
                return false;

            byte[] bytes = (byte[]) ObjectWrapper.unwrap(wrapper);

            byte[] certBytes = getCertificateBytes();

            return Arrays.equals(certBytes, bytes);
        } catch (RemoteException exc) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", exc);
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final ObjectWrapper toBinderWrapper() {
        byte[] data = getCertificateBytes();
        return new ObjectWrapper(data);
    }

    public abstract byte[] getCertificateBytes();
}
