package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.ArrayList;

import app.model2.NabAdapterItem;
import reelistic.mod.R;

/**
 * The NAB adapter catalogue and the reel size labels.
 */
public final class c20 {
    /** A new list of the NAB adapters; the deck adds its adapters here. */
    public static ArrayList<NabAdapterItem> d() {
        return new ArrayList<>();
    }

    /** Label of a reel size: 1 = 5", 2 = 7", 3 = 10.5". */
    public static String e(Context context, int size) {
        switch (size) {
            case 1:
                return context.getString(R.string.reel_size_5);
            case 2:
                return context.getString(R.string.reel_size_7);
            default:
                return context.getString(R.string.reel_size_10);
        }
    }
}
