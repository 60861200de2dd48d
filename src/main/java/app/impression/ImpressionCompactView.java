/*
 * Draws a one-track card: a centered heading from getDisplayTitle near the top, then the track's
 * title, album and artist stacked in one column, and its bracketed duration if room remains.
 * initPaints fixes the column geometry from the view size and builds one Paint per text role.
 * prepare may then recolor some paints for the high-contrast theme, and draw reads both. Each row
 * is placed from the y that TextDrawUtil returns for the row above.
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

public class ImpressionCompactView extends ImpressionView {

  public final Track item;
  public Paint titlePaint;
  public Paint trackPaint;
  public Paint albumPaint;
  public Paint artistPaint;
  public Paint countPaint;
  public double contentX;
  public double titleY;
  public double contentWidth;
  public double rowY;

  public ImpressionCompactView(ContextThemeWrapper context, int width, int height, Track item) {
    super(context, width, height);
    this.item = item;
  }

  @Override
  public final void draw(Context context, Canvas canvas) {
    if (item != null) {
      final int topX = (int) contentX;
      int topY = (int) titleY;
      final int maxWidth = (int) contentWidth;
      // Shrink long titles, from the size initPaints gives, so redraws keep the same size
      if (getDisplayTitle().length() > 66) {
        // Over 66 characters the heading drops to 90% of its base size and its center moves up by
        // the same factor; e.g. with viewHeight 400, titleY 48 becomes 43 after the int truncation
        // of 43.2.
        titlePaint.setTextSize((int) (30.0 * textScale * 0.9));
        topY *= 0.9;
      } else if (getDisplayTitle().length() > 50) {
        // From 51 to 66 characters both shrink by 5% instead; shorter titles leave titlePaint's
        // size unchanged.
        titlePaint.setTextSize((int) (30.0 * textScale * 0.95));
        topY *= 0.95;
      }
      // center=true puts the heading's middle on topY and 0.9 tightens wrapped lines; the returned
      // y is not used because the rows start at the fixed rowY.
      TextDrawUtil.drawTextLayout(canvas, getDisplayTitle(), titlePaint, Layout.Alignment.ALIGN_CENTER,
          topX, topY, maxWidth, true, 0.9f);
      int y = (int) rowY;
      y = TextDrawUtil.drawText(canvas, item.title, trackPaint, Layout.Alignment.ALIGN_CENTER, topX, y, maxWidth);
      y = TextDrawUtil.drawText(canvas, item.album, albumPaint, Layout.Alignment.ALIGN_CENTER, topX, y + (int) (spacingUnit * 1.25), maxWidth);
      y = TextDrawUtil.drawText(canvas, item.artist, artistPaint, Layout.Alignment.ALIGN_CENTER, topX, y + (int) (spacingUnit * 1.25), maxWidth);
      y += (int) (spacingUnit * 2);
      // The duration goes in only if its top stays above the height minus twice the padding, e.g.
      // y < 360 for viewHeight 400 and padding 20; long wrapped rows can push it out.
      if (y < viewHeight - (padding * 2)) {
        TextDrawUtil.drawText(canvas, "[" + LibraryCache.format(item.duration) + "]", countPaint,
            Layout.Alignment.ALIGN_CENTER, topX, y, maxWidth);
      }
    }
  }

  @Override
  public final void prepare(Context context) {
    super.prepare(context);

    // Needs the paints from initPaints; under high contrast the heading and album turn black and
    // the duration gray, while track and artist keep theme colors.
    if (TextDrawUtil.isHighContrastEnabled(context)) {
      titlePaint.setColor(ContextCompat.getColor(context, android.R.color.black));
      albumPaint.setColor(ContextCompat.getColor(context, android.R.color.black));
      countPaint.setColor(ContextCompat.getColor(context, R.color.gray));
    }
  }

  @Override
  public final void initPaints(Context context) {
    super.initPaints(context);

    // Rows are centered, so contentX is the column's middle: 0.42 of the width around 0.75 spans
    // about 0.54 to 0.96, and the rows start at 61% of the height.
    contentX = viewWidth * 0.75;
    contentWidth = (double) viewWidth * 0.42f;
    titleY = (double) viewHeight * 0.12f;
    rowY = (double) viewHeight * 0.61f;

    titlePaint = new Paint();
    titlePaint.setTextSize((float) (30.0 * textScale));
    titlePaint.setColor(ViewUtils.getThemeColor(
        android.R.attr.textColorPrimary, context.getTheme()));
    titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    titlePaint.setAntiAlias(true);
    titlePaint.setFilterBitmap(true);
    titlePaint.setDither(true);

    trackPaint = new Paint();
    trackPaint.setTextSize((float) (32.0 * textScale));
    trackPaint.setColor(ViewUtils.getThemeColor(R.attr.attrColorForeground, context.getTheme()));
    trackPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    trackPaint.setAntiAlias(true);
    trackPaint.setFilterBitmap(true);
    trackPaint.setDither(true);

    albumPaint = new Paint();
    albumPaint.setTextSize((float) (30.0 * textScale));
    albumPaint.setColor(ViewUtils.getThemeColor(
        android.R.attr.textColorPrimary, context.getTheme()));
    albumPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    albumPaint.setAntiAlias(true);
    albumPaint.setFilterBitmap(true);
    albumPaint.setDither(true);

    artistPaint = new Paint();
    artistPaint.setTextSize((float) (28.0 * textScale));
    artistPaint.setColor(ViewUtils.getThemeColor(
        android.R.attr.textColorSecondary, context.getTheme()));
    artistPaint.setAntiAlias(true);
    artistPaint.setFilterBitmap(true);
    artistPaint.setDither(true);

    countPaint = new Paint();
    countPaint.setTextSize((float) (24.0 * textScale));
    countPaint.setColor(ViewUtils.getThemeColor(
        android.R.attr.textColorSecondary, context.getTheme()));
    countPaint.setAlpha(128);
    countPaint.setAntiAlias(true);
    countPaint.setFilterBitmap(true);
    countPaint.setDither(true);
  }

  @Override
  public final int getPreferredHeight() {
    return 100;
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
