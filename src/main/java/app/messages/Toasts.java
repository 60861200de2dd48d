package app.messages;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public final class Toasts {
    /**
     * Shows text as a short toast. kind tells what the message is about (2 reels, 3 a setting
     * that took effect, 4 selection, 5 saved); every kind looks the same.
     */
    public static void show(Context context, String text, int kind) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
