package app.vumeter;

import app.callback.Freezable;

/**
 * A VU meter view: it shows levels only between activate and deactivate, and stops while frozen.
 */
public interface VuMeter extends Freezable {
    void setVUScalingMode(ScalingMode mode);

    void activate();

    void deactivate();

    void dispose();
}
