/*
 * Detects which audio outputs are attached and forwards route-change events to a registered
 * listener. The connection checks use the device list matched by hasDeviceOfType. notifyRoute
 * keeps static state of the last delivered event, so rapid or repeated events are dropped.
 */
package app.audio;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import app.contracts.AudioRouteListener;
import app.core.ComponentRegistry;
import app.events.AudioRouteEvent;
import logging.ErrorLogger;

public final class BluetoothRouteDetector {
    /**
     * Both fields start so that the first event always passes: time 0 is more than a second ago,
     * and -1 matches no ordinal.
     */
    public static long lastEventTime;
    public static int lastEventType = -1;

    public static boolean isBluetoothAudioConnected(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // getDevices exists only from API 23, so older releases fall back to the
                // deprecated route flags.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn();
                }
                AudioDeviceInfo[] devices = AudioAndTextCompat.getAudioDevices(audioManager);
                return hasDeviceOfType(devices, new int[]{AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_BLUETOOTH_SCO});
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // A missing AudioManager or any thrown exception reports no Bluetooth output.
        return false;
    }

    public static boolean isWiredHeadsetConnected(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return audioManager.isWiredHeadsetOn();
                }
                AudioDeviceInfo[] devices = AudioAndTextCompat.getAudioDevices(audioManager);
                return hasDeviceOfType(devices, new int[]{AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES});
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * True when any device matches any of the given types; a null device array yields false.
     */
    public static boolean hasDeviceOfType(AudioDeviceInfo[] devices, int[] types) {
        if (devices != null) {
            for (AudioDeviceInfo audioDeviceInfo : devices) {
                for (int type : types) {
                    if (audioDeviceInfo.getType() == type) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Skips repeats of the last event and events within one second of the previous one
    public static void notifyRoute(AudioRouteEvent audioRouteEvent) {
        // Example: Connected is delivered at t=0 ms. Disconnected at t=600 is dropped by the time
        // check, and at t=1600 it is delivered. A second Disconnected at t=9000 is dropped as a
        // repeat.
        if (audioRouteEvent.ordinal() != lastEventType && System.currentTimeMillis() - lastEventTime > 1000) {
            AudioRouteListener listener = ComponentRegistry.getInstance(AudioRouteListener.class);
            if (listener != null) {
                listener.onAudioRouteChanged(audioRouteEvent);
                // Timestamp and type update only after delivery, so events dropped for lack of a
                // listener do not start the one-second window.
                lastEventTime = System.currentTimeMillis();
                lastEventType = audioRouteEvent.ordinal();
            }
        }
    }
}
