/*
 * Static helpers for the impression views: one wraps a string into a StaticLayout of a given width
 * and draws it at a position, and one reads the theme's high-contrast flag.
 */
package app.impression;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import reelistic.mod.R;

public final class TextDrawUtil {

  public static int drawText(Canvas canvas, String text, Paint paint,
      Layout.Alignment alignment, int x, int y, int width) {
    // Plain rows are top-anchored with normal line spacing.
    return drawTextLayout(canvas, text, paint, alignment, x, y, width, false, 1);
  }

  // Returns the y below the drawn text; with center set, the text is centered on y
  // and only half of its height is added.
  public static int drawTextLayout(Canvas canvas, String text,
      Paint paint,
      Layout.Alignment alignment, int x, int y, int width, boolean center,
      float lineSpacingMultiplier) {
    Layout l;
    TextPaint textPaint = new TextPaint(paint);
    // Both branches build a layout without extra font padding; the Builder exists only from API
    // 23.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      StaticLayout.Builder builder =
          StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width).setAlignment(alignment);
      l = builder.setLineSpacing(0f, lineSpacingMultiplier)
          .setIncludePad(false).build();
    } else {
      l = new StaticLayout(text, textPaint, width, alignment, lineSpacingMultiplier, 0, false);
    }
    int height = l.getHeight();
    canvas.save();

    float dx = x;
    float dy = y;
    // With ALIGN_CENTER the layout is shifted left by half its width, so x is the column's center
    // rather than its left edge.
    if (alignment == Layout.Alignment.ALIGN_CENTER) {
      dx -= l.getWidth() / 2;
    }
    if (center) {
      dy -= l.getHeight() / 2;
    }
    canvas.translate(dx, dy);
    l.draw(canvas);
    canvas.restore();
    // E.g. y 100 and a layout 80 high: centered text spans 60 to 140 and 140 is returned;
    // otherwise it spans 100 to 180 and 180 is returned.
    return y + (height / (center ? 2 : 1));
  }

  public static boolean isHighContrastEnabled(Context context) {
    TypedArray highContrastTypedArray =
        context.getTheme().obtainStyledAttributes(new int[]{R.attr.attrImpressionHighContrast});
    // An absent attribute reads as false; the TypedArray is recycled before returning.
    boolean highContrastEnabled = highContrastTypedArray.getBoolean(0, false);
    highContrastTypedArray.recycle();
    return highContrastEnabled;
  }
}
