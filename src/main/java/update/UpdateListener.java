package update;

/**
 * Told on the main thread whenever the library refresh changes state.
 */
public interface UpdateListener {
    void onUpdateStateChanged(UpdateState state);
}
