/*
 * Turns Bluetooth headset broadcasts into player commands. onReceive reads the profile state from
 * either headset action. handleHeadsetState then pauses on disconnect or resumes on connect,
 * depending on settings, and pairs each command with a debounced route event sent through
 * BluetoothRouteDetector. The controller is looked up once, when the receiver is constructed, and
 * is reused for every broadcast.
 */
package app.audio;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.ServicePlayerCommands;
import app.core.ComponentRegistry;
import app.events.AudioRouteEvent;
import logging.ErrorLogger;
import app.settings.Settings;

public final class BluetoothHeadsetReceiver extends BroadcastReceiver {
    public static final String[] ACTIONS = {"android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED", "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"};
    public ServicePlayerCommands controller;

    public BluetoothHeadsetReceiver() {
        try {
            // If the registry lookup throws, the error is logged and controller stays null.
            this.controller = ComponentRegistry.getInstance(ServicePlayerCommands.class);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Only the connected and disconnected states act; intermediate states such as connecting fall
     * through with no effect.
     */
    public final void handleHeadsetState(int btHeadsetState) {
        ServicePlayerCommands serviceController = this.controller;
        if (btHeadsetState == BluetoothProfile.STATE_DISCONNECTED && Settings.getAutoPauseEnabled()) {
            // A disconnect while a wired headset is still attached skips both the pause and the
            // route event, since output continues on the wire.
            if (BluetoothRouteDetector.isWiredHeadsetConnected(serviceController.getContext())) {
                return;
            }
            serviceController.sendAction("PAUSE_BECOMING_NOISY");
            BluetoothRouteDetector.notifyRoute(AudioRouteEvent.BluetoothHeadsetDisconnected);
            return;
        }
        if (btHeadsetState == BluetoothProfile.STATE_CONNECTED && Settings.getAutoPlayEnabled()) {
            serviceController.sendAction("HEADSET_PLUGGED");
            BluetoothRouteDetector.notifyRoute(AudioRouteEvent.BluetoothHeadsetConnected);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Both actions store their state under the same extra key. A missing extra defaults to 0
            // and is handled as a disconnect.
            if (intent.getAction().equals(ACTIONS[0])) {
                handleHeadsetState(intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0));
            }
            if (intent.getAction().equals(ACTIONS[1])) {
                handleHeadsetState(intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
