/*
 * Keeps an ordered list of animation steps that add, find and remove look up by exact runtime
 * class, with add admitting at most one step of each class.
 */
package app.anim.step;

import app.meter.UpdateRate;
import app.settings2.VisualSettings;

import java.util.ArrayList;

public class StepQueue {

    public final ArrayList<Step> steps = new ArrayList<>();

    public final void add(Step step) {
        // a step type is queued once; play steps are skipped while animations are disabled
        if (this.find(step.getClass()) == null
                && !(step.getClass() == PlayStep.class
                && VisualSettings.getAnimationQuality() == UpdateRate.Disable)) {
            steps.add(step);
        }
    }

    public final boolean contains(Class<? extends Step> type) {
        return find(type) != null;
    }

    /**
     * Matches the exact runtime class, so a subclass such as FinishedStep does not match BaseStep;
     * returns null when none is queued.
     */
    public final Step find(Class<? extends Step> type) {
        for (Step step : steps) {
            if (step.getClass() == type) {
                return step;
            }
        }
        return null;
    }

    public final void remove(Class type) {
        Step step = this.find(type);
        if (step != null) {
            steps.remove(step);
        }
    }
}
