/*
 * Runs a queue of animation steps against a ReelHost by re-posting one Runnable on a Handler every
 * frameIntervalMs. Each tick advances every step, invalidates the view, resets and drops steps
 * whose state is 3, and re-posts only while steps remain. A frozen view, an empty queue, the
 * Disable rate or a disposed ticker stops the chain. The ticker registers with VisualSettings for
 * quality changes, which recompute the interval, and with BroadcastHub for track completion, which
 * removes PlayStep entries; dispose undoes both registrations and cancels a pending tick.
 */
package app.ticker;

import android.os.Handler;

import app.util.PlayerHelpers;

import java.util.ArrayList;

import app.anim.step.FinishedStep;
import app.anim.step.PlayStep;
import app.anim.step.Step;
import app.anim.step.StepQueue;
import app.broadcast.BroadcastHub;
import logging.ErrorLogger;
import app.meter.UpdateRate;
import app.reel.view.BaseReelView;
import app.reel.view.ReelHost;
import app.settings2.VisualSettings;
import tracking.Tracker;

/**
 * Animator that runs it's animation on another's view canvas
 *
 */
public final class FrameTicker implements FrameListener, VisualSettings.AnimationListener, BroadcastHub.TrackCompletedListener {
    public ReelHost view;
    public final Handler handler;
    public final Runnable frameRunnable;
    public StepQueue effects;
    public Tracker effectPool;
    public boolean disposed = false;
    public boolean scheduled = false;
    public UpdateRate rateMode;
    public float speed;
    public int frameIntervalMs;

    public FrameTicker(final ReelHost view) {

        // A no-argument Handler binds to the constructing thread's Looper, so frames run on that
        // thread and construction needs a thread with a Looper.
        handler = new Handler();

        frameRunnable = new Runnable() {
            public final void run() {
                try {
                    // scheduled is true while a tick is running or pending and false once the
                    // chain stops, which lets dispose skip removeCallbacks when nothing is queued.
                    scheduled = true;

                    if (!((BaseReelView) view).frozen
                            && effects.steps.size() != 0
                            && rateMode != UpdateRate.Disable
                            && !disposed) {

                        for (Step step : effects.steps) {
                            step.advance();
                        }

                        view.invalidate();

                        final StepQueue queue = effects;
                        final ArrayList<Step> removed = new ArrayList();
                        final ArrayList<Step> steps = queue.steps;
                        int i = steps.size();

                        // drop finished steps
                        while (--i >= 0) {
                            final Step step = steps.get(i);
                            if (step.getState() == 3) {
                                step.reset();

                                steps.remove(i);
                            }
                        }

                        steps.addAll(removed);
                    } else {
                        scheduled = false;
                        return;
                    }
                } catch (Exception x) {
                    ErrorLogger.logError(x);
                    return;
                }

                try {
                    if (handler != null && effects.steps.size() != 0) {
                        handler.postDelayed(frameRunnable, frameIntervalMs);
                    } else {
                        scheduled = false;
                    }
                } catch (Exception x) {
                    ErrorLogger.logError(x);
                }
            }
        };

        try {
            this.view = view;
            effects = new StepQueue();
            effectPool = new Tracker(5, effects);

            rateMode = VisualSettings.getAnimationQuality();
            speed = PlayerHelpers.framesPerSecond(rateMode);
            float rate = PlayerHelpers.framesPerSecond(rateMode);
            // Integer division of 1000 by the frame rate: 30 fps gives 33 ms, 60 gives 16, and a
            // rate of 0 gives 0 to avoid dividing by zero.
            frameIntervalMs = (rate == .0F ? 0 : (int) (1000 / rate));

            VisualSettings.animationListeners.add(this);
            BroadcastHub.trackCompletedListeners.add(this);

        } catch (Exception x) {
            ErrorLogger.logError(x);
        }
    }

    @Override
    public final void freeze() {
        throw null;
    }

    @Override
    public final void unfreeze() {
        throw null;
    }

    @Override
    public final void onTrackCompleted() {
        try {

            effects.remove(PlayStep.class);

        } catch (Exception x) {
            ErrorLogger.logError(x);
        }
    }

    @Override
    public final void onAnimationQualityChanged(final UpdateRate mode) {
        try {
            rateMode = mode;
            speed = PlayerHelpers.framesPerSecond(rateMode);
            float rate = PlayerHelpers.framesPerSecond(rateMode);
            frameIntervalMs = (rate == .0F ? 0 : (int) (1000 / rate));
        } catch (Exception x) {
            ErrorLogger.logError(x);
        }
    }

    public final void resetEffects() {
        final StepQueue queue = effects;
        queue.remove(FinishedStep.class);
        queue.remove(PlayStep.class);
    }

    @Override
    public final void dispose() {
        try {
            // Clearing the steps also makes any tick that still runs stop without re-posting,
            // since both the run check and the re-post check need a non-empty queue.
            effects.steps.clear();
            BroadcastHub.trackCompletedListeners.remove(this);
            VisualSettings.animationListeners.remove(this);
            if (scheduled && handler != null) {
                handler.removeCallbacks(frameRunnable);
            }
            disposed = true;
        } catch (Exception x) {
            ErrorLogger.logError(x);
        }
    }
}
