package app.anim.step;

/**
 * Marker step the renderer looks for; it ends like any base step only when removed.
 */
public final class MoveStep extends BaseStep {
}
