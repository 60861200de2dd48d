package app.messages;

import app.events.AudioRouteEvent;
import reelistic.mod.R;

/**
 * The theme attribute of the icon shown for an audio route event.
 */
public final class MessageResolver {
    public static int getIconAttr(AudioRouteEvent event) {
        switch (event) {
            case BluetoothHeadsetConnected:
                return R.attr.attrIconBluetoothConnected;
            case BluetoothHeadsetDisconnected:
                return R.attr.attrIconBluetoothDisconnected;
            default:
                return R.attr.attrIconHeadsetDisconnected;
        }
    }
}
