package tracking;

import java.util.ArrayList;

import app.anim.step.Step;
import app.anim.step.StepQueue;

/**
 * Shows one key of the deck at a time: the key's state machine is queued on the frame loop's
 * step queue, replacing the key shown before.
 */
public final class Tracker {
    public final StepQueue registry;
    public final ArrayList<Step> effects;

    public Tracker(int capacity, StepQueue registry) {
        this.registry = registry;
        this.effects = new ArrayList<>(capacity);
    }

    /**
     * Drops the key steps queued earlier and queues this one.
     */
    public final void setEffect(Step step) {
        clearEffects();
        registry.add(step);
        effects.add(step);
    }

    /**
     * Removes every key step this tracker queued; finished ones have already left the queue.
     */
    public final void clearEffects() {
        registry.steps.removeAll(effects);
        effects.clear();
    }
}
