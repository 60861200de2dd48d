package com.google.android.gms.internal.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public final class te0 {
    /**
     * Shows text as a short toast. kind tells what the message is about (2 reels, 3 a setting
     * that took effect, 4 selection, 5 saved); every kind looks the same.
     */
    public static void a(Context context, String text, int kind) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
