package zoom;

import app.anim.step.BaseStep;

/**
 * Marker step: while queued the reel motion is scaled by the current scale modifier.
 */
public final class ScaleStep extends BaseStep {
}
