package app.imaging;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small bitmap cache that forgets the least recently used entry beyond its size. Evicted bitmaps
 * are not recycled, since a view may still show them.
 */
public final class ImageCache {
    public final Map<String, Bitmap> entries = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /** Keys from least to most recently used. */
    public final List<String> keys = Collections.synchronizedList(new ArrayList<String>());
    public final int size;

    public ImageCache(int size) {
        this.size = size;
    }

    /**
     * Starts empty (the caches are static and outlive one application start).
     */
    public void init() {
        dispose();
    }

    public synchronized Bitmap get(String key) {
        Bitmap bitmap = entries.get(key);
        if (bitmap != null) {
            keys.remove(key);
            keys.add(key);
        }
        return bitmap;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        entries.put(key, bitmap);
        keys.remove(key);
        keys.add(key);
        while (keys.size() > size) {
            entries.remove(keys.remove(0));
        }
    }

    public synchronized void dispose() {
        entries.clear();
        keys.clear();
    }
}
