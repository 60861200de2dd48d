/*
 * Draws a single-track panel as one centered column: the display title as heading, then the track
 * title, album, artist and bracketed duration. initPaints sets the column geometry from the view
 * size and one Paint per role, prepare may recolor for high contrast, and draw chains each row
 * from the y that TextDrawUtil returns.
 */
package app.impression;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;

import androidx.core.content.ContextCompat;
import display.ImpressionView;
import android.view.ContextThemeWrapper;
import library.LibraryCache;
import media.Track;
import ui.ViewUtils;

import reelistic.mod.R;

public class ImpressionTrackView extends ImpressionView {

  public final Track item;
  public Paint titlePaint;
  public Paint namePaint;
  public Paint artistPaint;
  public Paint countPaint;
  public double contentX;
  public double contentY;
  public double contentWidth;

  public ImpressionTrackView(ContextThemeWrapper context, int width, int height, Track item) {
    super(context, width, height);
    this.item = item;
  }

  @Override
  public final void draw(Context context, Canvas canvas) {
    if (item != null) {
      final int topX = (int) contentX;
      final int topY = (int) contentY;
      int y = TextDrawUtil.drawText(canvas, getDisplayTitle(), namePaint, Layout.Alignment.ALIGN_CENTER, topX, topY, (int) contentWidth);
      // The gap below the heading depends on where it ended: 8 spacing units if above 45% of the
      // height, else 4; e.g. viewHeight 400 with the heading ending at 150 (below the 180 limit)
      // adds 8 units.
      y += (spacingUnit * (y < (viewHeight * 0.45) ? 8.0 : 4.0));
      // Each later row is drawn only while y is above 85% of the height; a skipped row leaves y
      // unchanged, so every row after it is skipped too.
      if (y < viewHeight * 0.85) {
        y = TextDrawUtil.drawText(canvas, item.title, titlePaint, Layout.Alignment.ALIGN_CENTER, topX, y, (int) contentWidth);
        y += (2.0 * spacingUnit);
      }
      if (y < viewHeight * 0.85) {
        // The album reuses namePaint, the heading's paint, so both change together under high
        // contrast.
        y = TextDrawUtil.drawText(canvas, item.album, namePaint, Layout.Alignment.ALIGN_CENTER, topX, y, (int) contentWidth);
        y += (2.0 * spacingUnit);
      }
      if (y < viewHeight * 0.85) {
        y = TextDrawUtil.drawText(canvas, item.artist, artistPaint, Layout.Alignment.ALIGN_CENTER, topX, y, (int) contentWidth);
        y += (3.5 * spacingUnit);
      }
      if (y < viewHeight * 0.85) {
        TextDrawUtil.drawText(canvas, "[" + LibraryCache.format(item.duration) + "]", countPaint,
            Layout.Alignment.ALIGN_CENTER, topX, y, (int) contentWidth);
      }
    }
  }

  @Override
  public final void prepare(Context context) {
    // Needs the paints from initPaints; under high contrast only the heading/album paint turns
    // black and the duration gray, while the track title and artist keep theme colors.
    super.prepare(context);

    if (TextDrawUtil.isHighContrastEnabled(context)) {
      namePaint.setColor(ContextCompat.getColor(context, android.R.color.black));
      countPaint.setColor(ContextCompat.getColor(context, R.color.gray));
    }
  }

  @Override
  public final void initPaints(Context context) {
    super.initPaints(context);

    // Rows are centered, so contentX is the column's middle: 0.45 of the width around 0.7 spans
    // about 0.475 to 0.925.
    contentX = (double) viewWidth * 0.7f;
    contentWidth = (double) viewWidth * 0.45f;
    contentY = (double) viewHeight * 0.12f;

    titlePaint = new Paint();
    titlePaint.setTextSize((float) (36.0 * textScale));
    titlePaint.setColor(ViewUtils.getThemeColor(R.attr.attrColorForeground, context.getTheme()));
    titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    titlePaint.setAntiAlias(true);
    titlePaint.setFilterBitmap(true);
    titlePaint.setDither(true);

    namePaint = new Paint();
    namePaint.setTextSize((float) (32.0 * textScale));
    namePaint.setColor(ViewUtils.getThemeColor(
        android.R.attr.textColorPrimary, context.getTheme()));
    namePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    namePaint.setAntiAlias(true);
    namePaint.setFilterBitmap(true);
    namePaint.setDither(true);

    artistPaint = new Paint();
    artistPaint.setTextSize((float) (30.0 * textScale));
    artistPaint.setColor(ViewUtils.getThemeColor(
        android.R.attr.textColorSecondary, context.getTheme()));
    artistPaint.setAntiAlias(true);
    artistPaint.setFilterBitmap(true);
    artistPaint.setDither(true);

    countPaint = new Paint();
    countPaint.setTextSize((float) (26.0 * textScale));
    countPaint.setColor(ViewUtils.getThemeColor(
        android.R.attr.textColorSecondary, context.getTheme()));
    // Alpha 128 draws the duration at about half opacity over its theme color.
    countPaint.setAlpha(128);
    countPaint.setAntiAlias(true);
    countPaint.setFilterBitmap(true);
    countPaint.setDither(true);
  }

  @Override
  public final String getTitle() {
    return getStringResource(R.string.impression_title_track);
  }

  @Override
  public final Track getTrack() {
    return item;
  }
}
