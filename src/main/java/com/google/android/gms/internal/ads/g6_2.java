package com.google.android.gms.internal.ads;

import android.net.Uri;

/**
 * A request to resolve a track: g is the content or file Uri, h the file path (filled in from g
 * when empty).
 */
public final class g6_2 {
    public Uri g;
    public String h;
}
