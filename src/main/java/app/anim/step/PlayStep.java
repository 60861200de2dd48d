package app.anim.step;

/**
 * Queued while the deck plays. It never finishes, so the frame loop runs until it is removed.
 */
public final class PlayStep extends BaseStep {
}
