package app.listeners;

import java.util.ArrayList;

/**
 * listeners stays null until the first add, so readers check it for null before iterating. Adding
 * and removing replace the list, so a dispatch that iterates the old one is not disturbed.
 */
public class ListenerList<T> {
    public ArrayList<T> listeners;

    /**
     * A listener already in the list is not added twice.
     */
    public void add(T listener) {
        ArrayList<T> copy = listeners == null ? new ArrayList<>() : new ArrayList<>(listeners);
        if (!copy.contains(listener)) {
            copy.add(listener);
        }
        listeners = copy;
    }

    public void remove(T listener) {
        if (listeners != null) {
            ArrayList<T> copy = new ArrayList<>(listeners);
            copy.remove(listener);
            listeners = copy;
        }
    }
}
