package notifier;

import app.contracts.AudioRouteListener;
import app.events.AudioRouteEvent;

/**
 * Registered listener of audio route changes that hands every event to present.
 */
public abstract class BaseNotifier implements AudioRouteListener {
    public abstract void present(AudioRouteEvent event);

    @Override
    public final void onAudioRouteChanged(AudioRouteEvent event) {
        present(event);
    }

    @Override
    public void dispose() {}
}
