package app.contracts;

import app.core.Registrable;
import app.events.AudioRouteEvent;

/**
 * Registered component told about audio route changes.
 */
public interface AudioRouteListener extends Registrable {
    void onAudioRouteChanged(AudioRouteEvent event);
}
