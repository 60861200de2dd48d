package app.ads;

import android.content.Context;

import app.core.Registrable;

import com.google.android.gms.internal.ads.g6_2;

import media.Track;

/**
 * Creates a Track request from a context and source, or adjusts an existing one.
 */
public interface RequestAdjuster extends Registrable {
    Track createRequest(Context context, g6_2 source);

    Track adjustRequest(Track request);
}
