package app.anim.step;

/**
 * Marker step the renderer looks for; like any base step it never finishes and stays until removed.
 */
public final class MoveStep extends BaseStep {
}
