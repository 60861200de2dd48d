package graphics;

import android.graphics.Paint;

/**
 * One shared paint for bitmap drawing. Callers that change it must set it back.
 */
public final class PaintPool {
    public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public static Paint obtain() {
        return paint;
    }
}
