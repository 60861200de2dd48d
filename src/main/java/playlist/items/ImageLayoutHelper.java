/*
 * Computes two rectangles for drawing a reel image into a target area: a frame rectangle scaled to
 * fit, and a content rectangle placed inside it. layoutImage must run before imageRect,
 * contentRect or scale are read. It fits the slot-1 bounds to the target, scales the first item
 * matching ImageBoundsPredicate by the same factor and centres it. It then shifts the content for
 * the scaling mode and, at stage 3, for the slot-3 top.
 */
package playlist.items;

import android.content.Context;

import app.model2.ReelInfo;
import app.reel.ReelConfig;

import lookup.ImageBoundsPredicate;
import lookup.LayoutLookup;
import geometry.Bounds;
import scene.ReelLayout;
import overlay.OverlayState;

public final class ImageLayoutHelper {
    public ReelConfig imageRect;
    public ReelConfig contentRect;
    /**
     * Starts at 1.0 and keeps its last value when no frame is found, so the content is then scaled
     * by the previous fit.
     */
    public double scale = 1.0;
    public final Context context;
    public final ReelLayout source;

    /**
     * The OverlayState is stored as the ReelLayout source; a null source makes layoutImage return
     * early, leaving both rectangles unset.
     */
    public ImageLayoutHelper(Context context, OverlayState source) {
        this.context = context;
        this.source = source;
    }

    public final void layoutImage(int targetWidth, int targetHeight, int scalingMode, ReelInfo reel) {
        ReelLayout reelLayout = this.source;
        if (reelLayout == null) {
            return;
        }

        // The frame (slot variant 1) is fitted to the target; without it, imageRect gets zero size
        // and scale stays as before.
        Bounds bounds = LayoutLookup.find(reelLayout.getSlots(), 1);
        int rectWidth;
        int rectHeight;

        if (bounds != null) {
            // fit to the target width, or to the target height if the result is too tall
            double widthRatio = (double)targetWidth / (double)bounds.width;
            this.scale = widthRatio;
            rectHeight = (int)Math.round(widthRatio * (double)bounds.height);

            if (rectHeight > targetHeight) {
                double heightRatio = (double)targetHeight / (double)bounds.height;
                this.scale = heightRatio;
                rectWidth = (int)Math.round((double)bounds.width * heightRatio);
                rectHeight = targetHeight;
            } else {
                rectWidth = targetWidth;
            }
        } else {
            rectWidth = 0;
            rectHeight = 0;
        }

        // The content is the recorder body (item 1), centred in the frame. Without it, contentRect
        // is zero-sized at the origin.
        Bounds contentBounds = reelLayout.getItems().stream().filter(new ImageBoundsPredicate()).findFirst().orElse(null);
        int x;
        int y;
        int imageRectWidth;
        int imageRectHeight;

        if (contentBounds != null) {
            imageRectWidth = (int)Math.round((double)contentBounds.width * this.scale);
            imageRectHeight = (int)Math.round((double)contentBounds.height * this.scale);
            // Centres the content in the frame; x or y goes negative when the content is larger
            // than the frame.
            x = (rectWidth - imageRectWidth) / 2;
            y = (rectHeight - imageRectHeight) / 2;
            // A height-limited frame is narrower than the target, so the content is also shifted
            // by half the horizontal gap.
            if (rectWidth < targetWidth) {
                x += (targetWidth - rectWidth) / 2;
            }

            // A frame shorter than the target is centred for mode 2, bottom-aligned for mode 3,
            // and left at the top for any other mode.
            if (rectHeight < targetHeight) {
                if (scalingMode == 2) {
                    y += (targetHeight - rectHeight) / 2;
                } else if (scalingMode == 3) {
                    y += targetHeight - rectHeight;
                }
            }

            Bounds topBounds = LayoutLookup.find(reelLayout.getSlots(), 3);
            if (reel.stage == 3 && topBounds != null) {
                // When slot 3's top is below 1333, y grows by half the shortfall times scale; a
                // top of 1133 at scale 0.3 adds 30.
                int imageTop = topBounds.top - 1333;
                if (imageTop < 0) {
                    y = (int)(Math.abs((double)imageTop * this.scale / 2.0) + (double)y);
                }
            }
        } else {
            x = 0;
            y = 0;
            imageRectWidth = 0;
            imageRectHeight = 0;
        }

        // The frame rectangle sits at the origin, while the content rectangle carries the computed
        // offset.
        this.imageRect = new ReelConfig(1, 0, 0, rectWidth, rectHeight);
        this.contentRect = new ReelConfig(2, x, y, imageRectWidth, imageRectHeight);
    }
}
