/*
 * Draws a playlist panel: a heading, up to ten one-line rows each holding title, dash and album
 * with a right-aligned bracketed duration, then a line counting the tracks not drawn. initPaints
 * sets the geometry and paints. prepare applies high-contrast colors and copies a window of at
 * most ten entries around currentItem into visibleEntries. draw iterates that window, so prepare
 * has to run before draw.
 */
package app.impression;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import display.ImpressionView;
import android.view.ContextThemeWrapper;
import library.LibraryCache;
import media.Track;
import app.model.TrackList;
import ui.ViewUtils;

import reelistic.mod.R;

public class ImpressionPlaylistView extends ImpressionView {

  public final TrackList allEntries;
  public TrackList visibleEntries;
  public final Track currentItem;
  public Paint titlePaint;
  public Paint itemPaint;
  public Paint detailPaint;
  public Paint mutedPaint;
  public Paint countPaint;
  public double contentX;
  public double contentY;
  public double contentWidth;

  public ImpressionPlaylistView(ContextThemeWrapper context, int width, int height, TrackList entries, Track currentItem) {
    super(context, width, height);
    allEntries = entries;
    this.currentItem = currentItem;
  }

  @Override
  public final void draw(Context context, Canvas canvas) {
    if (allEntries != null) {
      // The rows come from the window built in prepare; allEntries only supplies the total for the
      // count line.
      TrackList drawEntries = visibleEntries;
      int entryCount = allEntries.size();
      final int topX = (int) contentX;
      final int topY = (int) contentY;
      // Rows stop after ten entries or once y reaches 85% of the view height, whichever comes
      // first.
      final int visibleCount = 10;
      int y = TextDrawUtil.drawText(canvas, getDisplayTitle(), titlePaint, Layout.Alignment.ALIGN_NORMAL, topX, topY, (int) contentWidth);
      y += (6.0 * spacingUnit);
      int drawnEntries = 0;
      for (int i = 0; i < Math.min(visibleCount, drawEntries.size()); i++) {
        if (y >= viewHeight * 0.85) {
          break;
        }
        Track entry = drawEntries.get(i);

        int mainX = topX;
        int spacing = 16;
        Paint p = itemPaint;
        Paint secondary = detailPaint;
        Paint muted = countPaint;
        Rect rectMain = new Rect();
        // Each row is laid out from the right: the duration is measured first and placed so its
        // right edge ends 16 px past contentX + contentWidth.
        String mutedText = "[" + LibraryCache.format(entry.duration) + "]";
        muted.getTextBounds(mutedText, 0, mutedText.length(), rectMain);
        int mutedWidth = rectMain.width();
        canvas.drawText(mutedText, mainX + (int) contentWidth - mutedWidth + spacing, y, muted);
        String text = entry.title;
        p.getTextBounds(text, 0, text.length(), rectMain);
        int elementWidth = rectMain.width();
        float titleY = y;
        String dash = "";
        // The title may take at most half the width left beside the duration; e.g. contentWidth
        // 490 and a 90 px duration leave 400, so a title wider than 200 is ellipsized to 200 and
        // the album gets the shorter "-  " separator.
        int freeWidth = ((int) contentWidth - mutedWidth);
        int maxTitleWidth = (freeWidth / 2);
        if (elementWidth > maxTitleWidth) {
          text = TextUtils.ellipsize(text, new TextPaint(p), maxTitleWidth, TextUtils.TruncateAt.END)
              .toString();
          dash = "-  ";
          elementWidth = maxTitleWidth;
        } else {
          dash = "  -  ";
        }
        canvas.drawText(text, mainX, titleY, p);
        text = dash + entry.album;
        secondary.getTextBounds(text, 0, text.length(), rectMain);
        int textWidth = rectMain.width();
        // The album text gets what remains after title and duration, 200 px in the example above,
        // and is ellipsized to fit.
        freeWidth = ((int) contentWidth - elementWidth - mutedWidth);
        if (textWidth > freeWidth) {
          text = TextUtils.ellipsize(text, new TextPaint(secondary), freeWidth, TextUtils.TruncateAt.END)
              .toString();
        }
        canvas.drawText(text, mainX + elementWidth, y, secondary);
        // canvas.drawText treats y as the baseline and draws a single line, so each row advances
        // by a fixed 3.75 spacing units.
        y += (int) (3.75 * spacingUnit);
        drawnEntries++;
      }
      // Counts every entry not drawn, including window rows cut off by the height limit; e.g. 25
      // entries with 10 drawn shows 15.
      int entriesLeft = entryCount - drawnEntries;
      if (entriesLeft > 0) {
        if (y < viewHeight * 0.85) {
          y += (1.4 * spacingUnit);
        }
        canvas.drawText(String.format(context.getString(R.string.impression_dialog_others),
            Integer.toString(entriesLeft)), topX, y, detailPaint);
      }
    }
  }

  @Override
  public final void prepare(Context context) {
    super.prepare(context);

    // Needs the paints from initPaints; under high contrast detailPaint takes the heading's black.
    if (TextDrawUtil.isHighContrastEnabled(context)) {
      titlePaint.setColor(ContextCompat.getColor(context, android.R.color.black));
      detailPaint.setColor(titlePaint.getColor());
      mutedPaint.setColor(ContextCompat.getColor(context, R.color.creamGray));
      countPaint.setColor(ContextCompat.getColor(context, R.color.gray));
    }

    // Takes the current entry and up to nine after it, then fills the free slots with entries
    // before it. E.g. size 25, index 20: 20..24 are added, cap = max(20 - 5, 0) = 15, and 19 down
    // to 15 go in front, giving 15..24. With index 3 the first loop fills ten, cap is 3 and
    // nothing is prepended.
    TrackList newEntries = new TrackList();
    int amount = 10;
    // If either is null the window stays empty; draw then shows the heading and a count of all
    // entries, or nothing when allEntries is null.
    if (allEntries != null && currentItem != null) {
      int offset = Math.min(currentItem.index + amount, allEntries.size());
      // Add current + visible below current
      for (int i = currentItem.index; i < offset; i++) {
        newEntries.add(allEntries.get(i));
      }

      // Check if pad above is necessary
      int cap = Math.max(currentItem.index - (amount - newEntries.size()), 0);
      for (int i = currentItem.index - 1; i >= cap; i--) {
        newEntries.add(0, allEntries.get(i));
      }
    }
    visibleEntries = newEntries;
  }

  @Override
  public final void initPaints(Context context) {
    super.initPaints(context);

    contentX = viewWidth * 0.47;
    contentWidth = (double) viewWidth * 0.49f;
    contentY = (double) viewHeight * 0.1f;

    titlePaint = new Paint();
    titlePaint.setTextSize((float) (30.0 * textScale));
    titlePaint.setColor(ViewUtils.getThemeColor(android.R.attr.textColorPrimary,
        context.getTheme()));
    titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    titlePaint.setAntiAlias(true);
    titlePaint.setFilterBitmap(true);
    titlePaint.setDither(true);

    itemPaint = new Paint();
    itemPaint.setTextSize((float) (28.0 * textScale));
    itemPaint.setColor(ViewUtils.getThemeColor(R.attr.attrColorForeground,
        context.getTheme()));
    itemPaint.setAntiAlias(true);
    itemPaint.setFilterBitmap(true);
    itemPaint.setDither(true);

    detailPaint = new Paint();
    detailPaint.setTextSize((float) (28.0 * textScale));
    detailPaint.setColor(ViewUtils.getThemeColor(
        android.R.attr.textColorPrimary, context.getTheme()));
    detailPaint.setAntiAlias(true);
    detailPaint.setFilterBitmap(true);
    detailPaint.setDither(true);

    mutedPaint = new Paint();
    mutedPaint.setTextSize((float) (28.0 * textScale));
    mutedPaint.setColor(ViewUtils.getThemeColor(android.R.attr.textColorSecondary,
        context.getTheme()));
    mutedPaint.setAntiAlias(true);
    mutedPaint.setFilterBitmap(true);
    mutedPaint.setDither(true);

    countPaint = new Paint();
    countPaint.setTextSize((float) (26.0 * textScale));
    countPaint.setColor(ViewUtils.getThemeColor(android.R.attr.textColorSecondary,
        context.getTheme()));
    countPaint.setAlpha(128);
    countPaint.setAntiAlias(true);
    countPaint.setFilterBitmap(true);
    countPaint.setDither(true);
  }

  @Override
  public final String getTitle() {
    return getStringResource(R.string.impression_title_playlist);
  }

  @Override
  public final Track getTrack() {
    return currentItem;
  }
}
