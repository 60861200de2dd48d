/*
 * Sends logger output to Android's log under an "ANTIQUITY:"-prefixed tag, using Log.wtf for
 * assert priority and Log.println otherwise. Messages under 4000 chars are logged whole. Longer
 * ones are split at newlines, and any line still longer is cut into 4000-char pieces.
 */
package logging;

import android.util.Log;

public final class AntiquityLogTree extends ErrorLogger.Tree {
    @Override
    public final void log(int priority, String tag, String message) {
        String tagRaw = "ANTIQUITY:" + tag;
        int length = message.length();
        if (length < 4000) {
            if (priority == Log.ASSERT) {
                Log.wtf(tagRaw, message);
            } else {
                Log.println(priority, tagRaw, message);
            }

        } else {
            // long messages are split at line breaks into chunks of at most 4000 chars
            int i = 0;

            do {
                if (i >= length) {
                    return;
                }

                // 10 is the newline char; when no newline remains, the line runs to the end of the
                // message.
                int newLineIndex = message.indexOf(10, i);
                int end = newLineIndex != -1 ? newLineIndex : length;

                do {
                    // A 9000-char line starting at i = 0 is logged as 0–4000, 4000–8000 and
                    // 8000–9000; a newline at i gives an empty piece.
                    int max = Math.min(end, 4000 + i);
                    String part = message.substring(i, max);
                    if (priority == Log.ASSERT) {
                        Log.wtf(tagRaw, part);
                    } else {
                        Log.println(priority, tagRaw, part);
                    }

                    if (max >= end) {
                        break;
                    }

                    i = max;
                } while(true);

                // Stepping past end skips the newline itself; when end equals length this puts i
                // past length, so the next check returns.
                i = end + 1;
            } while(true);
        }
    }
}
