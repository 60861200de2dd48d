package app.reel.step;

import app.anim.step.BaseStep;

/**
 * Spin-down after a stop: keeps the frame loop running for a fixed number of frames, then reports
 * 3 so the loop drops it.
 */
public final class ResumeStep extends BaseStep {
    public static final int FRAMES = 12;

    public int frames;

    @Override
    public final int advance() {
        state = ++frames >= FRAMES ? 3 : 2;
        return state;
    }
}
