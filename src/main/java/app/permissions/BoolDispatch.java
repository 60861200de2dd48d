/*
 * Holds one shared listener list for boolean change callbacks; Dispatcher adds no behavior beyond
 * ListenerList.
 */
package app.permissions;

import app.listeners.ListenerList;

public final class BoolDispatch {
    public static final Dispatcher dispatcher = new Dispatcher();

    public interface Listener {
        void onChanged(boolean value);
    }

    public static final class Dispatcher extends ListenerList<Listener> {
    }
}
