/*
 * Holds one shared listener list for callbacks that receive a pair of bytes; Dispatcher only
 * specializes ListenerList.
 */
package app.permissions;

import app.listeners.ListenerList;

public final class ByteDispatch {
    public static final Dispatcher dispatcher = new Dispatcher();

    public interface Listener {
        void onBytes(byte first, byte second);
    }

    public static final class Dispatcher extends ListenerList<Listener> {
    }
}
