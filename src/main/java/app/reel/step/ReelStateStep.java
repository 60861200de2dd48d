package app.reel.step;

import app.anim.step.BaseStep;
import phase.GamePhase;

/**
 * Spin-up of the reels into a phase: keeps the frame loop running for a fixed number of frames,
 * then reports 3 so the loop drops it.
 */
public final class ReelStateStep extends BaseStep {
    public static final int FRAMES = 12;

    public final GamePhase phase;
    public int frames;

    public ReelStateStep(GamePhase phase) {
        this.phase = phase;
    }

    @Override
    public final int advance() {
        state = ++frames >= FRAMES ? 3 : 2;
        return state;
    }
}
