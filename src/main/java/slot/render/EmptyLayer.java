/*
 * Layer in which every method is an empty final override, so binding, measuring, loading, drawing
 * and disposing have no effect.
 */
package slot.render;

import android.graphics.Canvas;
import android.graphics.PointF;

import phase.GamePhase;

import deck.HitTarget;

import layer.Layer;

import tracking.Tracker;

import animation.AnimationState;

import overlay.OverlayState;

import app.model2.ReelInfo;
import app.model2.RecorderInfo;

import playlist.items.ImageBoundsListener;
import playlist.items.ImageLayoutHelper;

/**
 * Layer that draws nothing.
 */
public final class EmptyLayer implements Layer {

    @Override
    public final void measure() { }

    @Override
    public final void pause() { }

    @Override
    public final void loadResources() { }

    @Override
    public final void dispose() { }

    @Override
    public final void bind(RecorderInfo recorder, ReelInfo reel, ImageLayoutHelper frame, ImageBoundsListener compositor, AnimationState motion, OverlayState scene, Tracker tracker) { }

    @Override
    public final HitTarget hitTest(int x, int y) {
        // Unlike BaseLayer, which answers HitTarget.None, this returns null, so callers of hitTest
        // must allow for a null result.
        return null;
    }

    @Override
    public final void draw(Canvas canvas, GamePhase gamePhase, PointF angles) { }
}
