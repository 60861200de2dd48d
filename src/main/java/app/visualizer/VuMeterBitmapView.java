/*
 * Draws the meter through an off-screen bitmap that an orientation-specific renderer paints on
 * each frame. The bitmap and renderer are built lazily on the first draw after bitmapReady is
 * cleared. Both setType and dispose clear it, so a type change rebuilds them on the next frame.
 * Subclasses choose the orientation, and the size and scale fields must be set before the first
 * draw.
 */
package app.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import app.horizontal.HorizontalRenderer;
import logging.ErrorLogger;
import app.meter.MeterType;
import app.meter.Orientation;
import ui.ViewUtils;
import app.vertical.VerticalRenderer;
import app.vumeter.VuMeterRenderer;

public abstract class VuMeterBitmapView extends VuMeterScaledView {

    public Bitmap bitmap;
    public VuMeterRenderer renderer;
    public int bitmapWidth, bitmapHeight;
    /**
     * False forces onDraw to rebuild the bitmap and renderer; it becomes true only after both are
     * prepared.
     */
    public boolean bitmapReady = false;
    public double scale;

    public VuMeterBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setType(MeterType type) {
        this.bitmapReady = false;
        super.setType(type);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            if (!bitmapReady) {

                if (renderer != null)
                    renderer.dispose();

                ViewUtils.recycle(bitmap);
                // Width and height must be positive here. Otherwise createBitmap throws, the
                // exception is logged, and the frame is not drawn.
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

                Context context = getContext();
                VuMeterRenderer newRenderer = getOrientation() == Orientation.Horizontal
                        ? new HorizontalRenderer()
                        : new VerticalRenderer();

                newRenderer.setContext(context);
                renderer = newRenderer;

                renderer.setSize(bitmapWidth, bitmapHeight, scale);
                renderer.prepare();

                bitmapReady = true;
            }

            Canvas bitmapCanvas = new Canvas(bitmap);

            // The same bitmap is reused across frames, so it is cleared to transparent before the
            // renderer paints the current levels.
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            renderer.draw(bitmapCanvas, getValueProvider(), getIsEnabled());
            canvas.drawBitmap(bitmap, 0, 0, null);

            // Detaches the temporary canvas from the bitmap once the bitmap has been copied onto
            // the view.
            bitmapCanvas.setBitmap(null);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void dispose() {
        super.dispose();
        try {
            if (renderer != null)
                renderer.dispose();

            ViewUtils.recycle(bitmap);
            this.bitmapReady = false;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public abstract Orientation getOrientation();
}
