/*
 * Draws two rotating reels from the extra tiles of the bound ItemCollection and hit-tests them.
 * loadResources picks the tiles and allocates the matrix and two reel-sized bitmaps. measure
 * places the reel centers from layout slots 3 and 4 and sizes the reel, tape and hub. draw then
 * stacks shadow, background, lines, tape, reel faces, label, nab and spindle for each reel.
 * updateScale rebuilds the tape rects and line overlay only when the animation's fullScale
 * changes. measure must run before loadResources, which sizes its bitmaps from reelSize, and
 * loadResources before draw, which needs the matrix.
 */
package slot.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import util.HitTest;

import app.bitmap.BitmapTile;
import app.bitmap.BitmapTileUtils;

import graphics.PaintPool;
import ui.ViewUtils;

import phase.GamePhase;

import lookup.LayoutLookup;

import geometry.Bounds;

import lines.LineOverlay;

import deck.HitTarget;

import playlist.items.ItemCollection;

import logging.ErrorLogger;

public final class ReelLayer extends BaseLayer {
    /**
     * Square reel canvases of side reelSize, created in loadResources and recycled in dispose.
     * drawReelItems composites the masked foreground into them.
     */
    public Bitmap leftBitmap, rightBitmap;
    /**
     * Centers are in view pixels. The origins below are top-left corners chosen so each image is
     * centered on its reel center.
     */
    public Point leftReelCenter = new Point(), rightReelCenter = new Point();
    public Point leftReelOrigin = new Point(), rightReelOrigin = new Point();
    public Point leftNabOrigin = new Point(), rightNabOrigin = new Point();
    public Point leftSpindleOrigin = new Point(), rightSpindleOrigin = new Point();
    /**
     * Tiles chosen by id from extraItems in loadResources. When an id is absent the field is null,
     * and each drawing step that uses it is skipped.
     */
    public BitmapTile outerShadow, background, backgroundMask, reelShadow, foreground, mask, label, nabTop,
        nabBottom, spindle, tape;
    /**
     * Shared paint that carries the DST_IN mode only during the mask draw.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until loadResources and again after dispose. It is reset and reused for every rotated
     * image.
     */
    public Matrix matrix;
    /**
     * Pixel sizes set by measure: reelSize from the stage, fullPackSize and hubSize from the
     * state, and tapeThickness from those two.
     */
    public int reelSize, fullPackSize, hubSize, tapeThickness;
    public final PorterDuffXfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public final Rect srcRect = new Rect();
    public final Rect leftDstRect = new Rect();
    public final Rect rightDstRect = new Rect();
    /**
     * A value of -1 makes the next updateScale recompute, unless fullScale is itself within
     * 0.000001 of -1.
     */
    public float lastScale = -1.0f;
    public final LineOverlay lineOverlay;

    public ReelLayer(Context context) {
        super(context);
        lineOverlay = new LineOverlay();
    }

    @Override
    public final HitTarget hitTest(int x, int y) {
        HitTarget res = HitTarget.None;
        // Hub circle radius is reelSize/8. For example, 1270 gives 158.
        int centerRadius = reelSize >> 3;
        // In stage 3 the hub circles take priority. Otherwise a point inside a reel's circle of
        // radius reelSize/2 picks that reel, with the left reel checked first.
        if (state.stage == 3 && (HitTest.contains(leftReelCenter.x, leftReelCenter.y, centerRadius, x, y)
                || HitTest.contains(rightReelCenter.x, rightReelCenter.y, centerRadius, x, y))) {
            return HitTarget.NabAdapter;
        }
        if (HitTest.contains(leftReelCenter.x, leftReelCenter.y, reelSize / 2, x, y))
            res = HitTarget.LeftReel;
        else if (HitTest.contains(rightReelCenter.x, rightReelCenter.y, reelSize / 2, x, y))
            res = HitTarget.RightReel;
        return res;
    }

    @Override
    public final void measure() {
        // The left and top of slot 3 serve as the left reel's center point, scaled and then offset
        // by the content rect.
        Bounds bounds = LayoutLookup.find(layout.getSlots(), 3);
        // Without the slot or a state, reelSize and leftReelCenter keep their earlier values.
        if (bounds != null && state != null) {
            double size;
            int stage = state.stage;
            // The stage is decremented before the switch, so stage 2 gives 1778, stage 3 gives
            // 2667 and any other non-zero stage gives 1270. Stage 0 throws NullPointerException.
            // At scale 0.5, stage 2 gives a reelSize of 889.
            if (stage == 0) throw null;
            // unscaled reel size depends on the stage
            switch (--stage) {
                case 1:
                    size = 1778.0d;
                    break;
                case 2:
                    size = 2667.0d;
                    break;
                default:
                    size = 1270.0d;
                    break;
            }
            reelSize = (int) Math.round(size * scale);

            leftReelCenter = new Point(
                frame.contentRect.left + (int) Math.round((double) bounds.left * scale),
                frame.contentRect.top + (int) Math.round((double) bounds.top * scale)
            );
        }

        // Slot 4 places the right reel the same way, and it does not depend on state.
        bounds = LayoutLookup.find(layout.getSlots(), 4);
        if (bounds != null) {
            rightReelCenter = new Point(
                frame.contentRect.left + (int) Math.round((double) bounds.left * scale),
                frame.contentRect.top + (int) Math.round((double) bounds.top * scale)
            );
        }

        // Both origins use the same half size. For example, center x 500 with reelSize 1270 gives
        // origin x -135.
        int pos = reelSize / 2;
        int left = leftReelCenter.x - pos;
        int top = leftReelCenter.y - pos;
        leftReelOrigin = new Point(left, top);

        left = rightReelCenter.x - pos;
        top = rightReelCenter.y - pos;
        rightReelOrigin = new Point(left, top);

        // Each nabOrigin is sized from tile 26, falling back to tile 25. Both keep their earlier
        // values when neither tile exists.
        bounds = BitmapTileUtils.findTile(((ItemCollection)data).extraItems, 26);
        if (bounds == null) {
            bounds = BitmapTileUtils.findTile(((ItemCollection) data).extraItems, 25);
        }

        if (bounds != null) {
            // Both nab origins use half the tile's width. For example, a 100-pixel tile on center
            // x 500 gives x 450.
            pos = bounds.width / 2;
            left = leftReelCenter.x - pos;
            top = leftReelCenter.y - pos;
            leftNabOrigin = new Point(left, top);

            left = rightReelCenter.x - pos;
            top = rightReelCenter.y - pos;
            rightNabOrigin = new Point(left, top);
        }

        bounds = BitmapTileUtils.findTile(((ItemCollection)data).extraItems, 27);

        // Without tile 27 the spindle origins keep their earlier values.
        if (bounds != null) {
            pos = bounds.width / 2;
            left = leftReelCenter.x - pos;
            top = leftReelCenter.y - pos;
            leftSpindleOrigin = new Point(left, top);

            left = rightReelCenter.x - pos;
            top = rightReelCenter.y - pos;
            rightSpindleOrigin = new Point(left, top);
        }

        // These values are truncated, not rounded. tapeThickness is half the difference, e.g. 300
        // and 200 give 50.
        // Without a state the two sizes keep their earlier values.
        if (state != null) {
            fullPackSize = (int)((double)state.fullPackSize * scale);
            hubSize = (int)((double)state.hubSize * scale);
        }
        tapeThickness = (fullPackSize - hubSize) / 2;
        // Tile 20 is the tape image, and its full size becomes the source rect that draw stretches
        // into each dstRect.
        bounds = BitmapTileUtils.findTile(((ItemCollection)data).extraItems, 20);

        if (bounds != null) {
            srcRect.set(0, 0, bounds.width, bounds.height);
        }

        // The centers may have moved, so the rects and lines are computed again whatever the
        // last scale was.
        lastScale = -1.0f;
        updateScale(1.0f);
        // The line paint is created only on the first measure that finds it null.
        if (lineOverlay != null && lineOverlay.paint == null) {
            Paint linePaint = new Paint();
            lineOverlay.paint = linePaint;
            linePaint.setARGB(192, 65, 41, 35);

            lineOverlay.paint.setAntiAlias(true);
            lineOverlay.paint.setStrokeWidth(2.0f);
        }
    }

    @Override
    public final void draw(Canvas canvas, GamePhase gamePhase, PointF angles) {
        // Nothing is drawn until the extra tiles exist.
        if (((ItemCollection)data).extraItems == null) return;
        // Rebuilds the tape rects only when fullScale differs from the last value used.
        updateScale(animation.fullScale);
        // The outerShadow is offset down and right by reelSize/25 as a shadow, e.g. 1270 gives 50.
        int shadow = reelSize / 25;
        if (outerShadow != null) {
            canvas.drawBitmap(
                outerShadow.bitmap,
                leftReelOrigin.x + shadow,
                leftReelOrigin.y + shadow,
                null
            );
            canvas.drawBitmap(
                outerShadow.bitmap,
                rightReelOrigin.x + shadow,
                rightReelOrigin.y + shadow,
                null
            );
        }
        // The background is drawn only when there is no backgroundMask tile.
        if (background != null && backgroundMask == null) {
            canvas.drawBitmap(background.bitmap, leftReelOrigin.x, leftReelOrigin.y, null);
            canvas.drawBitmap(background.bitmap, rightReelOrigin.x, rightReelOrigin.y, null);
        }
        // Drawing order sets the stacking: the lines lie under the tape, which lies under the reel
        // faces, label, nab and spindle.
        if (lineOverlay != null && LineOverlay.canDraw(layout))
            canvas.drawLines(lineOverlay.points, lineOverlay.paint);
        if (tape != null) {
            canvas.drawBitmap(tape.bitmap, srcRect, leftDstRect, PaintPool.obtain());
            canvas.drawBitmap(tape.bitmap, srcRect, rightDstRect, PaintPool.obtain());
        }
        // angles.x is the left reel's rotation and angles.y the right reel's, in degrees.
        drawReelItems(canvas, leftReelCenter, leftReelOrigin, leftNabOrigin, angles.x, leftBitmap);
        drawReelItems(canvas, rightReelCenter, rightReelOrigin, rightNabOrigin, angles.y, rightBitmap);
        if (spindle != null) {
            canvas.drawBitmap(spindle.bitmap, leftSpindleOrigin.x, leftSpindleOrigin.y, null);
            canvas.drawBitmap(spindle.bitmap, rightSpindleOrigin.x, rightSpindleOrigin.y, null);
        }
    }

    public final void updateScale(float fullScale) {
        // The small tolerance keeps tiny float differences from rebuilding the rects and lines.
        if (Math.abs(fullScale - lastScale) > 0.000001f) {
            // The left tape square grows with fullScale from the hub outward. For example, hub
            // 200, thickness 50 and fullScale 0.5 give a half side of 125, a 250-pixel square.
            int inset = hubSize / 2 + (int)(tapeThickness * fullScale);
            int x = leftReelCenter.x - inset;
            int y = leftReelCenter.y - inset;
            leftDstRect.set(x, y, x + inset * 2, y + inset * 2);
            // The right tape square shrinks as fullScale grows. With fullPackSize 300 and the same
            // values it is 150 minus 25, so at 0.5 both squares match. At 0 the left square equals
            // the hub and the right square the full pack.
            inset = fullPackSize / 2 - (int)(tapeThickness * fullScale);
            x = rightReelCenter.x - inset;
            y = rightReelCenter.y - inset;
            rightDstRect.set(x, y, x + inset * 2, y + inset * 2);
            lastScale = fullScale;
            // The line overlay is refreshed with the new rects and centers.
            if (lineOverlay != null) {
                lineOverlay.update(
                    layout, leftReelCenter.x, rightReelCenter.x, leftReelCenter.y, leftDstRect, rightDstRect
                );
            }
        }
    }

    /**
     * Draws one reel's layers, rotating the shadow, mask, label and nab bottom by -phi degrees.
     * The nab top and the foreground bitmap are not rotated.
     */
    public final void drawReelItems(Canvas canvas, Point center, Point origin, Point nabOrigin, float phi, Bitmap srcBitmap) {
        if (reelShadow != null) {
            matrix.reset();
            // The shadow turns about its own center, is centered on the reel, then is shifted down
            // and right by reelSize/38. For example, 1270 gives 33.
            int d = reelShadow.width / 2;
            matrix.postRotate(-phi, (float)d, (float)d);
            int offsetX = center.x;
            int offsetY = center.y;
            int shift = reelSize / 38;
            matrix.postTranslate((float)(offsetX - d + shift), (float)(offsetY - d + shift));
            canvas.drawBitmap(reelShadow.bitmap, matrix, null);
        }

        if (foreground != null && mask != null) {
            matrix.reset();
            // Rotation is about the middle of the reel-sized bitmap, so the mask turns in place
            // over the unrotated foreground.
            matrix.postRotate(-phi, (float) (reelSize / 2), (float) (reelSize / 2));
            if (state.active) {
                // When the state is active, compositing goes into a new mutable copy and the
                // stored reel bitmap is left untouched. Otherwise the stored bitmap is drawn into
                // directly, over its earlier contents.
                srcBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            Canvas cv = new Canvas(srcBitmap);
            // DST_IN keeps the foreground image only where the rotated mask is opaque. The xfermode
            // is then cleared so the shared paint is plain again.
            paint.setXfermode(maskMode);
            cv.drawBitmap(foreground.bitmap, 0f, 0f, null);
            cv.drawBitmap(mask.bitmap, matrix, paint);
            paint.setXfermode(null);
            canvas.drawBitmap(srcBitmap, origin.x, origin.y, null);
        }

        if (label != null) {
            // Set up as for the mask image, so the label gets the reel's
            // rotation before it is moved to the reel origin.
            matrix.reset();
            matrix.postRotate(-phi, (float) (reelSize / 2), (float) (reelSize / 2));
            matrix.postTranslate((float)origin.x, (float)origin.y);
            canvas.drawBitmap(label.bitmap, matrix, PaintPool.obtain());
        }

        // The nab top is drawn unrotated at the nab origin.
        if (nabTop != null) {
            canvas.drawBitmap(nabTop.bitmap, nabOrigin.x, nabOrigin.y, PaintPool.obtain());
        }

        if (nabBottom != null) {
            matrix.reset();
            int d = nabBottom.width / 2;
            matrix.postRotate(-phi, (float)d, (float)d);
            int offsetX = nabOrigin.x;
            int offsetY = nabOrigin.y;
            // Rotated about its own center and placed with its top-left at the nabOrigin.
            matrix.postTranslate((float)offsetX, (float)offsetY);
            canvas.drawBitmap(nabBottom.bitmap, matrix, null);
        }
    }

    @Override
    public final void dispose() {
        // Releases the matrix and both reel bitmaps, logging any exception instead of throwing it.
        // draw needs loadResources to run again before it is used.
        try {
            if (matrix != null) {
                matrix.reset();
                matrix = null;
            }
            ViewUtils.recycle(leftBitmap);
            ViewUtils.recycle(rightBitmap);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void loadResources() {
        // Starts with the same release as dispose, so a later call after measure replaces the
        // bitmaps with ones of the new reelSize.
        try {
            if (matrix != null) {
                matrix.reset();
                matrix = null;
            }
            ViewUtils.recycle(leftBitmap);
            ViewUtils.recycle(rightBitmap);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        matrix = new Matrix();
        // Bitmap.createBitmap throws for a size of zero or less, so measure must have given
        // reelSize a positive value first.
        leftBitmap = Bitmap.createBitmap(reelSize, reelSize, Bitmap.Config.ARGB_8888);
        rightBitmap = Bitmap.createBitmap(reelSize, reelSize, Bitmap.Config.ARGB_8888);

        if (lineOverlay != null) {
            float lineScale = (float) frame.scale;
            Bounds contentRect = frame.contentRect;
            if (LineOverlay.canDraw(layout)) {
                // four coordinates per line, mapped into view space
                List<RectF> lines = layout.getLines();
                // Four floats per line. For example, three lines give 12. The array is replaced
                // only when canDraw allows; otherwise the earlier one stays.
                lineOverlay.points = new float[lines.size() * 4];
                int index = 0;
                for (RectF line : lines) {
                    float[] points = lineOverlay.points;
                    points[index++] = line.left * lineScale + contentRect.left;
                    points[index++] = line.top * lineScale + contentRect.top;
                    points[index++] = line.right * lineScale + contentRect.left;
                    points[index++] = line.bottom * lineScale + contentRect.top;
                }
            }
            // Called even when canDraw is false, using the centers and rects from the last
            // measure.
            lineOverlay.update(
                layout,
                leftReelCenter.x,
                rightReelCenter.x,
                leftReelCenter.y,
                leftDstRect,
                rightDstRect
            );
        }

        // When extraItems is null the tile fields keep their earlier values, though the matrix and
        // bitmaps have already been rebuilt.
        ArrayList<BitmapTile> tiles = ((ItemCollection)data).extraItems;
        if (tiles == null) {
            return;
        }

        outerShadow = BitmapTileUtils.findTile(tiles, 17);
        background = BitmapTileUtils.findTile(tiles, 18);
        backgroundMask = BitmapTileUtils.findTile(tiles, 19);
        tape = BitmapTileUtils.findTile(tiles, 20);
        reelShadow = BitmapTileUtils.findTile(tiles, 21);
        foreground = BitmapTileUtils.findTile(tiles, 22);
        mask = BitmapTileUtils.findTile(tiles, 23);
        label = BitmapTileUtils.findTile(tiles, 24);
        // Tiles 25 and 26 are the same ids that measure uses to size the nab origins, and 27 sizes
        // the spindle origins.
        nabTop = BitmapTileUtils.findTile(tiles, 25);
        nabBottom = BitmapTileUtils.findTile(tiles, 26);
        spindle = BitmapTileUtils.findTile(tiles, 27);
    }
}
