package app.events;

/**
 * A change of the audio output route.
 */
public enum AudioRouteEvent {
    BluetoothHeadsetConnected, BluetoothHeadsetDisconnected, WiredHeadsetDisconnected
}
