package reellayers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;

import deck.HitRecord;
import deck.HitTarget;
import overlay.OverlayState;
import phase.GamePhase;
import slot.render.BaseLayer;
import slot.render.HitRecordScaler;
import slot.render.LedBarPredicate;

/**
 * The recorder's built-in meters, drawn at rest over the deck. A tap on one of them reports
 * VUPermission, so the deck can ask for the record-audio permission the meters need.
 */
public final class ExtraLayer extends BaseLayer {
    /** The meters in offscreen bitmap coordinates, filled by measure. */
    public final ArrayList<HitRecord> hitRecords = new ArrayList<>();
    public final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExtraLayer(Context context) {
        super(context);
        needlePaint.setStrokeWidth(2f);
    }

    @Override
    public final void measure() {
        hitRecords.clear();
        if (layout instanceof OverlayState && ((OverlayState) layout).hitRecords != null) {
            ((OverlayState) layout).hitRecords.forEach(new HitRecordScaler(this));
        }
    }

    @Override
    public final HitTarget hitTest(int x, int y) {
        for (HitRecord record : hitRecords) {
            if (record.rect.contains(x, y)) {
                return HitTarget.VUPermission;
            }
        }
        return HitTarget.None;
    }

    /**
     * Needle meters show the needle at the low end of its sweep, upright meters the marker at the
     * bottom; LED bars (type 3) stay dark.
     */
    @Override
    public final void draw(Canvas canvas, GamePhase gamePhase, PointF angles) {
        for (HitRecord record : hitRecords) {
            if (new LedBarPredicate().test(record)) {
                continue;
            }
            Rect rect = record.rect;
            needlePaint.setColor(record.color);
            canvas.save();
            canvas.clipRect(rect);
            if (record.type == 1) {
                float px = rect.left + record.center.x, py = rect.top + record.center.y;
                double angle = Math.toRadians(-90 - record.sweep / 2.0);
                canvas.drawLine(px, py, px + (float) (record.radius * Math.cos(angle)), py + (float) (record.radius * Math.sin(angle)), needlePaint);
            } else {
                canvas.drawLine(rect.left, rect.bottom - 1, rect.right, rect.bottom - 1, needlePaint);
            }
            canvas.restore();
        }
    }
}
