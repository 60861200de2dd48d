package app.listeners;

import java.util.ArrayList;

/**
 * listeners stays null until the first add, so readers check it for null before iterating.
 */
public class ListenerList<T> {
    public ArrayList<T> listeners;

    /**
     * A listener already in the list is not added twice.
     */
    public void add(T listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(T listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }
}
