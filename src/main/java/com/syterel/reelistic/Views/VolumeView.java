/*
 * Draws a rotary volume knob in one of five themes. loadResources picks the bitmaps for the
 * current theme. onDraw runs prepareDrawing once to size the off-screen frame and, for theme 1,
 * the scaled track segment; drawKnob then composes each frame off screen and copies it onto the
 * view canvas. The pointer angle comes from volume over a 300-degree sweep, and the arc segments,
 * dots and pointer are all placed on circles around the view centre. Mute and the inactive flag
 * swap lit images for unlit ones.
 */
package com.syterel.reelistic.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;

import app.preferences.VolumeKnobView;

import app.settings2.VisualSettings;

import graphics.PaintPool;

import ui.ViewUtils;

import app.settings.Settings;

import logging.ErrorLogger;

import reelistic.mod.R;

public class VolumeView extends VolumeKnobView {
    /**
     * Size in pixels of one scaled track segment, set in prepareDrawing for theme 1 and read by
     * drawKnob.
     */
    public int trackWidth;
    public int trackHeight;

    public VolumeView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void drawKnob(final Canvas canvas) {
        // Maps volume onto a sweep from -150 degrees at volume 0, through 0 at the top at 0.5, to
        // 150 at 1.0.
        this.angle = -150.0f + this.volume * 300.0f;
        // Each frame is built on pressedBitmap, which is cleared first so the previous frame's
        // pointer and lit segments do not linger.
        final Canvas frameCanvas = new Canvas(this.pressedBitmap);
        frameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        final int theme = VisualSettings.getTheme();
        final Matrix matrix = this.matrix;
        final Rect bounds = this.bounds;
        // Only theme 1 draws the base image and the track segments; the other themes start from
        // the foreground image.
        if (theme == 1) {
            frameCanvas.drawBitmap(this.baseBitmap, (Rect) null, bounds, (Paint) null);
            // Track segments along the arc, every 3 degrees up to the current angle
            final double angle = this.angle;
            final int trackWidth = this.trackWidth;
            final int trackHeight = this.trackHeight;
            final boolean muted = Settings.isMuted();
            final boolean fade = VisualSettings.getTheme() == 4 || VisualSettings.getTheme() == 5;
            if (!muted) {
                final double size = (float) this.viewSize;
                final int radius = (int) (size * 0.37);
                final int halfWidth = trackWidth / 2;
                final int halfHeight = trackHeight / 2;
                // Segments start one degree past the left end and stop before the current angle.
                // At angle 0 they fall at -149, -146 up to -2, 50 segments in all; at the lowest
                // volume there are none.
                for (int degrees = -149; degrees < (int) angle; degrees += 3) {
                    // Subtracting pi/2 puts 0 degrees at the top of the circle, so positive angles
                    // run clockwise in screen coordinates, with 90 degrees pointing right.
                    final double radians = Math.toRadians(degrees) - 1.5707963267948966;
                    final double x = Math.cos(radians) * radius + (this.centerX - halfWidth);
                    final double y = Math.sin(radians) * radius + (this.centerY + 0.5 - halfHeight);
                    matrix.reset();
                    // Each segment is rotated about its own centre to follow the arc, then moved
                    // so that its centre sits on the circle whose radius is 0.37 of viewSize.
                    matrix.postRotate(degrees, halfWidth, halfHeight);
                    matrix.postTranslate((float) x, (float) y);
                    if (fade) {
                        final Paint paint = PaintPool.obtain();
                        paint.setAlpha((int) Math.min((degrees + 150) * 1.1190476F + 20.0F, 255.0));
                        frameCanvas.drawBitmap(this.arcBitmap, matrix, paint);
                        paint.setAlpha(255);
                    } else {
                        frameCanvas.drawBitmap(this.arcBitmap, matrix, PaintPool.obtain());
                    }
                }
            }
        }
        // The foreground image is drawn over the track in every theme.
        frameCanvas.drawBitmap(this.progressBitmap, (Rect) null, bounds, PaintPool.obtain());
        if (VisualSettings.getTheme() == 2 || VisualSettings.getTheme() == 3 || VisualSettings.getTheme() == 4 || VisualSettings.getTheme() == 5) {
            // Dots every 10 degrees; every third one is drawn full size
            final double angle = this.angle;
            final boolean muted = Settings.isMuted();
            final double size = (float) this.viewSize;
            final int radius = (int) (size * 0.378);
            final int halfDotWidth = this.glowBitmap.getWidth() / 2;
            final int halfDotHeight = this.glowBitmap.getHeight() / 2;
            final Rect dotRect = new Rect();
            // The loop covers -150 to 150 in 10-degree steps, 31 dots in all. The 11 at multiples
            // of 30 are drawn at natural size, centred on a circle of radius 0.378 of viewSize.
            for (double degrees = -150.0; degrees <= 151.0; degrees += 10.0) {
                final double radians = Math.toRadians(degrees) - 1.5707963267948966;
                final double x = Math.cos(radians) * radius + this.centerX;
                final double y = this.centerY + Math.sin(radians) * radius;
                if (degrees % 30.0 == 0.0) {
                    // A dot is lit when it lies at or below the pointer angle, unless the knob is
                    // at its lowest position or muted; in those cases every dot shows the unlit
                    // image.
                    frameCanvas.drawBitmap(degrees <= angle && angle != -150.0 && !muted ? this.glowBitmap : this.indicatorBitmap, (float) x - halfDotWidth, (float) y - halfDotHeight, PaintPool.obtain());
                } else {
                    final float dotX = (float) x;
                    // Smaller dots are scaled into a box 1/1.6 of the bitmap's size; a 16-pixel
                    // dot, for example, becomes a 10-pixel box.
                    final float halfWidth = halfDotWidth / 1.6F;
                    final float dotY = (float) y;
                    final float halfHeight = halfDotHeight / 1.6F;
                    dotRect.set((int) (dotX - halfWidth), (int) (dotY - halfHeight), (int) (dotX + halfWidth), (int) (dotY + halfHeight));
                    frameCanvas.drawBitmap(degrees <= angle && angle != -150.0 && !muted ? this.glowBitmap : this.indicatorBitmap, (Rect) null, dotRect, PaintPool.obtain());
                }
            }
        }
        final double angle = this.angle;
        final boolean muted = Settings.isMuted();
        final double radians = Math.toRadians(angle) - 1.5707963267948966;
        final int halfPointer = this.knobBitmap.getWidth() / 2;
        // The pointer sits on a circle of radius 0.28 of viewSize, pulled inward by half its
        // width. It is rotated about its centre by the same angle, so it faces outward along the
        // radius.
        final int radius = (int) (this.viewSize * 0.28F) - halfPointer;
        matrix.reset();
        matrix.postRotate((float) angle, halfPointer, this.knobBitmap.getHeight() / 2);
        matrix.postTranslate((float) (Math.cos(radians) * radius + (this.centerX - halfPointer)), (float) (Math.sin(radians) * radius + (this.centerY - halfPointer)));
        // An inactive or muted knob shows the off pointer.
        frameCanvas.drawBitmap(!this.inactive && !muted ? this.knobBitmap : this.shadowBitmap, matrix, PaintPool.obtain());
        // Only the finished frame reaches the view canvas; detaching the bitmap afterwards leaves
        // the temporary Canvas with no reference to it.
        canvas.drawBitmap(this.pressedBitmap, 0.0f, 0.0f, (Paint)null);
        frameCanvas.setBitmap((Bitmap)null);
    }

    @Override
    public final void prepareDrawing() {
        // viewSize serves as the width and measuredSize as the height, for the centre, the bounds
        // and the frame bitmap.
        this.centerX = this.viewSize / 2;
        this.centerY = this.measuredSize / 2;
        final Rect bounds = this.bounds;
        bounds.set(0, 0, this.viewSize, this.measuredSize);
        if (VisualSettings.getTheme() == 1) {
            // The track segment is scaled by the factor that fits the base image to the view, plus
            // 3 and 1 pixels. For example, a viewSize of 300 over a 600-pixel base gives 0.5, so a
            // 20 by 40 track becomes 13 by 21.
            final float n = this.viewSize / (float) this.baseBitmap.getWidth();
            this.trackWidth = (int)(this.highlightBitmap.getWidth() * n) + 3;
            this.trackHeight = (int)(n * this.highlightBitmap.getHeight()) + 1;
            // The previous bitmap is handed to ViewUtils.recycle before the field is replaced,
            // since prepareDrawing can run again whenever drawingPrepared is cleared.
            ViewUtils.recycle(this.arcBitmap);
            this.arcBitmap = Bitmap.createScaledBitmap(this.highlightBitmap, this.trackWidth, this.trackHeight, false);
        }
        ViewUtils.recycle(this.pressedBitmap);
        // This frame bitmap must exist before drawKnob runs, because drawKnob draws into it.
        this.pressedBitmap = Bitmap.createBitmap(this.viewSize, this.measuredSize, Bitmap.Config.ARGB_8888);
    }

    @Override
    public final void loadResources() {
        final Resources resources = this.getResources();
        // Theme 1 loads base and track images instead of dots. Any theme outside 1 to 5 returns
        // without loading anything, leaving earlier bitmaps in place.
        final int theme = VisualSettings.getTheme();
        if (theme == 1) {
            this.baseBitmap = BitmapFactory.decodeResource(resources, R.drawable.xb_volume_background);
            this.progressBitmap = BitmapFactory.decodeResource(resources, R.drawable.xb_volume_foreground);
            this.knobBitmap = BitmapFactory.decodeResource(resources, R.drawable.xb_volume_pointer);
            this.shadowBitmap = BitmapFactory.decodeResource(resources, R.drawable.xb_volume_pointer_off);
            this.highlightBitmap = BitmapFactory.decodeResource(resources, R.drawable.xb_volume_track);
        } else if (theme == 2) {
            this.progressBitmap = BitmapFactory.decodeResource(resources, R.drawable.xg_volume_foreground);
            this.knobBitmap = BitmapFactory.decodeResource(resources, R.drawable.xg_volume_pointer);
            this.shadowBitmap = BitmapFactory.decodeResource(resources, R.drawable.xg_volume_pointer_off);
            this.glowBitmap = BitmapFactory.decodeResource(resources, R.drawable.xg_volume_dot_on);
            this.indicatorBitmap = BitmapFactory.decodeResource(resources, R.drawable.xg_volume_dot_off);
        } else if (theme != 3) {
            if (theme == 4) {
                this.progressBitmap = BitmapFactory.decodeResource(resources, R.drawable.xj_volume_foreground);
                this.knobBitmap = BitmapFactory.decodeResource(resources, R.drawable.xj_volume_pointer);
                this.shadowBitmap = BitmapFactory.decodeResource(resources, R.drawable.xj_volume_pointer_off);
                this.glowBitmap = BitmapFactory.decodeResource(resources, R.drawable.xj_volume_dot_on);
                this.indicatorBitmap = BitmapFactory.decodeResource(resources, R.drawable.xj_volume_dot_off);
            } else {
                if (theme != 5) {
                    return;
                }
                this.progressBitmap = BitmapFactory.decodeResource(resources, R.drawable.xc_volume_foreground);
                this.knobBitmap = BitmapFactory.decodeResource(resources, R.drawable.xc_volume_pointer);
                this.shadowBitmap = BitmapFactory.decodeResource(resources, R.drawable.xc_volume_pointer_off);
                this.glowBitmap = BitmapFactory.decodeResource(resources, R.drawable.xc_volume_dot_on);
                this.indicatorBitmap = BitmapFactory.decodeResource(resources, R.drawable.xc_volume_dot_off);
            }
        } else {
            // Theme 3 mixes the xg foreground and off images with the xa pointer and lit dot.
            this.progressBitmap = BitmapFactory.decodeResource(resources, R.drawable.xg_volume_foreground);
            this.knobBitmap = BitmapFactory.decodeResource(resources, R.drawable.xa_volume_pointer);
            this.shadowBitmap = BitmapFactory.decodeResource(resources, R.drawable.xg_volume_pointer_off);
            this.glowBitmap = BitmapFactory.decodeResource(resources, R.drawable.xa_volume_dot_on);
            this.indicatorBitmap = BitmapFactory.decodeResource(resources, R.drawable.xg_volume_dot_off);
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        try {
            // prepareDrawing runs only while drawingPrepared is false; later frames reuse the same
            // sizes and bitmaps.
            if (!this.drawingPrepared) {
                this.prepareDrawing();
                this.drawingPrepared = true;
            }
            this.drawKnob(canvas);
        }
        catch (Exception ex) {
            // Any error while preparing or drawing is logged and the frame is skipped. If
            // prepareDrawing threw, drawingPrepared stays false, so the next draw tries again.
            ErrorLogger.log(ex);
        }
    }
}
