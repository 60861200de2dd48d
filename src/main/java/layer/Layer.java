package layer;

import android.graphics.Canvas;
import android.graphics.PointF;

import animation.AnimationState;
import app.model2.ReelInfo;
import app.model2.RecorderInfo;
import common.Disposable;
import deck.HitTarget;
import overlay.OverlayState;
import phase.GamePhase;
import playlist.items.ImageBoundsListener;
import playlist.items.ImageLayoutHelper;
import tracking.Tracker;

/**
 * One layer of the deck drawing. ReelRenderer binds it, then calls pause, measure and
 * loadResources in that order before the first draw.
 */
public interface Layer extends Disposable {
    void bind(RecorderInfo recorder, ReelInfo reel, ImageLayoutHelper frame, ImageBoundsListener compositor, AnimationState motion, OverlayState scene, Tracker tracker);

    void pause();

    void measure();

    void loadResources();

    /** x and y are in offscreen bitmap coordinates. */
    HitTarget hitTest(int x, int y);

    /** angles.x is the left reel's angle and angles.y the right reel's, in degrees. */
    void draw(Canvas canvas, GamePhase phase, PointF angles);
}
