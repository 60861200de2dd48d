/*
 * Declares a registrable component that builds a Track from a TrackRequest and adjusts existing
 * Track requests.
 */
package app.ads;

import android.content.Context;

import app.core.Registrable;

import app.lifecycle.TrackRequest;

import media.Track;

public interface RequestAdjuster extends Registrable {
    Track createRequest(Context context, TrackRequest source);

    Track adjustRequest(Track request);
}
