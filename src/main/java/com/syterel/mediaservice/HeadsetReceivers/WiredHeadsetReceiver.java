package com.syterel.mediaservice.HeadsetReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import app.analytics.ServicePlayerCommands;
import app.audio.BluetoothRouteDetector;
import app.core.ComponentRegistry;
import app.events.AudioRouteEvent;
import app.settings.Settings;
import logging.ErrorLogger;

/**
 * Wired headset plug and "audio becoming noisy" events, registered by MediaPlayerService. The
 * media-button intents the session hands over are left alone: the session itself turns them into
 * play/pause, next, previous and stop, so acting on them here would act twice.
 */
public class WiredHeadsetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // Registering for the sticky plug broadcast delivers the current state at once; that
            // is no change.
            if (action == null || isInitialStickyBroadcast()) {
                return;
            }
            ServicePlayerCommands commands = ComponentRegistry.getInstance(ServicePlayerCommands.class);
            if (commands == null) {
                return;
            }
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // state: 0 = unplugged, 1 = plugged
                int state = intent.getIntExtra("state", -1);
                if (state == 0 && Settings.getAutoPauseEnabled()) {
                    commands.sendAction("PAUSE_BECOMING_NOISY");
                    BluetoothRouteDetector.notifyRoute(AudioRouteEvent.WiredHeadsetDisconnected);
                } else if (state == 1 && Settings.getAutoPlayEnabled()) {
                    commands.sendAction("HEADSET_PLUGGED");
                }
            } else if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY) && Settings.getAutoPauseEnabled()) {
                commands.sendAction("PAUSE_BECOMING_NOISY");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
