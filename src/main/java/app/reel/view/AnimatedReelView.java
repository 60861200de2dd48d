/*
 * Drives a reel view's animation by queuing steps on its frame ticker whenever playback starts,
 * stops or refreshes, or the view freezes or unfreezes. Each operation first lets the base view
 * update its timing, then edits the ticker's step queue. Finally it runs the ticker's frame
 * runnable itself, but only when no frame is scheduled and the ticker is not disposed.
 */
package app.reel.view;

import android.content.Context;
import android.util.AttributeSet;

import app.anim.step.FinishedStep;
import app.anim.step.PlayStep;
import app.anim.step.StepQueue;
import app.callback.Freezable;
import app.callback.Updatable;
import common.Disposable;
import media.Track;
import app.model2.ReelInfo;
import app.model2.RecorderInfo;
import app.reel.step.ReelStateStep;
import app.reel.step.ResumeStep;
import app.ticker.FrameListener;
import app.ticker.FrameTicker;

public abstract class AnimatedReelView extends BaseReelView implements Freezable, Disposable, Updatable {

    public AnimatedReelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract FrameListener getAnimationPipeline();

    public abstract void setReelInfo(ReelInfo reel);

    public abstract void setRecorderInfo(RecorderInfo recorder);

    public abstract void setSongInfo(Track track);

    public abstract Track getSongInfo();

    public abstract RecorderInfo getRecorderInfo();

    public abstract ReelInfo getReelInfo();

    @Override
    public final void startPlayback(boolean animated) {
        super.startPlayback(animated);
        // getAnimationPipeline must return a FrameTicker, or this cast throws ClassCastException.
        FrameTicker pipeline = (FrameTicker) getAnimationPipeline();
        PlayStep playStep = new PlayStep();
        StepQueue queue = pipeline.effects;
        queue.add(playStep);
        // Old state and resume steps are removed before a new state step is added, because add
        // ignores a class that is already queued.
        queue.remove(ReelStateStep.class);
        queue.remove(ResumeStep.class);
        if (animated) {
            queue.add(new ReelStateStep(pipeline.view.getReelState()));
        }
        if (!pipeline.scheduled && !pipeline.disposed) {
            pipeline.frameRunnable.run();
        }
    }

    @Override
    public void dispose() {
        ((FrameTicker) getAnimationPipeline()).dispose();
    }

    @Override
    public final void stopPlayback(boolean animated) {
        super.stopPlayback(animated);
        FrameTicker pipeline = (FrameTicker) getAnimationPipeline();
        StepQueue queue = pipeline.effects;
        // queue and queue1 are the same queue; all three step types are dropped before a resume
        // step may be added.
        queue.remove(PlayStep.class);
        StepQueue queue1 = pipeline.effects;
        queue1.remove(ReelStateStep.class);
        queue1.remove(ResumeStep.class);

        if (animated) {
            queue.add(new ResumeStep());
        }
        // A frame is started only when something is left in the queue.
        if (queue.steps.size() > 0 && !pipeline.scheduled && !pipeline.disposed) {
            pipeline.frameRunnable.run();
        }
    }

    @Override
    public final void freeze() {
        super.freeze();
        ((FrameTicker) this.getAnimationPipeline()).resetEffects();
    }

    @Override
    public final void refresh() {
        FrameTicker pipeline = (FrameTicker) getAnimationPipeline();
        FinishedStep finishedStep = new FinishedStep();
        StepQueue queue = pipeline.effects;
        queue.add(finishedStep);
        // While a play step is queued no frame is started here; the finished step is still added
        // unless one is already queued.
        if (queue.find(PlayStep.class) == null && !pipeline.scheduled && !pipeline.disposed) {
            pipeline.frameRunnable.run();
        }
    }

    @Override
    public final void unfreeze() {
        ((FrameTicker) this.getAnimationPipeline()).resetEffects();
        // Effects are reset before the base unfreeze, which may restart playback or refresh and
        // queue new steps.
        super.unfreeze();
    }
}
