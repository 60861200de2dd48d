/*
 * Consumer that maps each HitRecord from layout units into view pixels and appends the new record
 * to the view's hitRecords list. Scaling uses view.scale, and the offset comes from the frame's
 * content rect.
 */
package slot.render;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.function.Consumer;

import geometry.Bounds;

import deck.HitRecord;

import reellayers.ExtraLayer;

/**
 * Scales hit records into view coordinates and adds them to the view's list.
 */
public final class HitRecordScaler implements Consumer<HitRecord> {
    private final ExtraLayer view;

    public HitRecordScaler(ExtraLayer view) {
        this.view = view;
    }

    @Override
    public final void accept(HitRecord rec) {
        ArrayList<HitRecord> hits = view.hitRecords;
        Bounds rc = view.frame.contentRect;
        // The rect is scaled and shifted by the content rect's top-left, but center and radius are
        // only scaled, and each value is truncated toward zero. For example, left 100 at scale 1.5
        // with rc.left 20 gives 170. Type, sweep and color pass through unchanged.
        hits.add(
            new HitRecord(
                rec.type,
                new Rect(
                    (int)((double)rec.rect.left * view.scale + (double)rc.left),
                    (int)((double)rec.rect.top * view.scale + (double)rc.top),
                    (int)((double)rec.rect.right * view.scale + (double)rc.left),
                    (int)((double)rec.rect.bottom * view.scale + (double)rc.top)
                ),
                new Point(
                    (int)((double)rec.center.x * view.scale),
                    (int)((double)rec.center.y * view.scale)
                ),
                (int)((double)rec.radius * view.scale),
                rec.sweep,
                rec.color
            )
        );
    }
}
