/*
 * Base for drawing layers. bind stores the reel state, frame, data, animation, layout and tracker
 * that subclasses read when they measure, load resources, draw or hit-test, and it copies the
 * frame's scale into scale. Every lifecycle method here is empty and hitTest answers
 * HitTarget.None, so a subclass overrides only what it needs. pause is final and stays a no-op.
 * bind must run before any subclass method that reads these fields, because they are null until
 * then.
 */
package slot.render;

import android.content.Context;

import app.model2.ReelInfo;
import app.model2.RecorderInfo;

import deck.HitTarget;
import scene.ReelLayout;

import overlay.OverlayState;

import layer.Layer;

import playlist.items.ImageBoundsListener;
import playlist.items.ImageLayoutHelper;

import tracking.Tracker;

import animation.AnimationState;

public abstract class BaseLayer implements Layer {
    public final Context context;
    /**
     * Stays 1.0 until bind copies frame.scale into it.
     */
    public double scale = 1.0;
    public ReelInfo state;
    public ImageLayoutHelper frame;
    public ImageBoundsListener data;
    public AnimationState animation;
    public ReelLayout layout;
    public Tracker tracker;

    public BaseLayer(Context context) {
        this.context = context;
    }

    @Override
    public void measure() {
    }

    @Override
    public final void pause() {
    }

    @Override
    public void loadResources() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void bind(RecorderInfo recorder, ReelInfo reel, ImageLayoutHelper frame, ImageBoundsListener compositor, AnimationState motion, OverlayState scene, Tracker tracker) {
        this.state = reel;
        this.frame = frame;
        // The recorder argument is ignored; the layer's data is compositor.
        this.data = compositor;
        this.animation = motion;
        // scene must be a ReelLayout or the cast throws ClassCastException. frame must be non-null
        // because its scale is read.
        this.layout = (ReelLayout) scene;
        this.scale = frame.scale;
        this.tracker = tracker;
    }

    @Override
    public HitTarget hitTest(int x, int y) {
        return HitTarget.None;
    }
}
