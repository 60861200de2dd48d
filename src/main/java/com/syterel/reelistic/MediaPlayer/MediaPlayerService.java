package com.syterel.reelistic.MediaPlayer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.syterel.reelistic.App;

import app.audio.BluetoothHeadsetReceiver;
import app.playback.WifiLockService;
import logging.ErrorLogger;

/**
 * The player service the command intents (BasePlayerCommands) are sent to; the playback itself is
 * the app.playback chain it ends. It listens to the wired and Bluetooth headsets while it runs.
 */
public class MediaPlayerService extends WifiLockService {
    public BluetoothHeadsetReceiver bluetoothReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            IntentFilter wired = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            wired.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            register(headsetReceiver, wired);
            IntentFilter bluetooth = new IntentFilter();
            for (String action : BluetoothHeadsetReceiver.ACTIONS) {
                bluetooth.addAction(action);
            }
            bluetoothReceiver = new BluetoothHeadsetReceiver();
            register(bluetoothReceiver, bluetooth);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The headset broadcasts come from the system, so the receivers are exported.
     */
    public final void register(android.content.BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (headsetReceiver != null) {
                unregisterReceiver(headsetReceiver);
            }
            if (bluetoothReceiver != null) {
                unregisterReceiver(bluetoothReceiver);
                bluetoothReceiver = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroy();
    }

    @Override
    public String getSessionName() {
        return "Reelistic";
    }

    /**
     * The equalizer and bass boost (App.effects) move to the new session, each on or off as
     * Settings has it, before the session id is broadcast.
     */
    @Override
    public void onAudioSessionReady(int audioSessionId) {
        App.effects.onSessionId(audioSessionId);
    }

    @Override
    public void onPlayerReleased() {
        App.effects.equalizer.release();
        App.effects.bassBoost.release();
    }
}
