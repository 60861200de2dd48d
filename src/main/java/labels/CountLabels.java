package labels;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import reelistic.mod.R;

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

    /** Languages with a "few" form (2-4, 22-24, ...) and a "many" form (5-20, 25-30, ...). */
    public static final List<String> FEW_MANY_LANGUAGES = Arrays.asList("ru", "uk", "be");

    /**
     * The word for count items in the form the language needs: oneRes for one, fewRes for the
     * plural (in English every count but 1), manyRes for the "many" form of languages that have
     * one. withCount puts the number in front: "5 albums".
     */
    public static String pluralize(Context context, int count, int oneRes, int fewRes, int manyRes, boolean withCount) {
        int rest100 = Math.abs(count) % 100;
        int rest10 = rest100 % 10;
        int res;
        if (FEW_MANY_LANGUAGES.contains(Locale.getDefault().getLanguage())) {
            res = rest10 == 1 && rest100 != 11 ? oneRes
                    : rest10 >= 2 && rest10 <= 4 && (rest100 < 12 || rest100 > 14) ? fewRes : manyRes;
        } else {
            res = count == 1 ? oneRes : fewRes;
        }
        String key = Integer.toString(res);
        String word = cache.get(key);
        if (word == null) {
            word = context.getString(res);
            cache.put(key, word);
        }
        return withCount ? count + " " + word : word;
    }

    /**
     * The same for songs.
     */
    public static String format(Context context, int count, boolean withCount) {
        return pluralize(context, count, R.string.song, R.string.songs, R.string.songs_many, withCount);
    }

    /**
     * The text as a sentence: its first letter in capitals.
     */
    public static String format(String text) {
        return text.isEmpty() ? text : text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }
}
