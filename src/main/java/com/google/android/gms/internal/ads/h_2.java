package com.google.android.gms.internal.ads;

/**
 * The title shown for an item without one ("Untitled"), read from the resources at start.
 */
public final class h_2 {
    public static String o;
}
