package labels;

import java.util.HashMap;

/**
 * Count labels ("5 songs") built from plural strings; the texts read so far are kept until a
 * dialog that showed them closes.
 */
public final class CountLabels {
    public static final HashMap<String, String> cache = new HashMap<>();

    public static void release() {
        cache.clear();
    }

    public static void refresh() {
        release();
    }
}
