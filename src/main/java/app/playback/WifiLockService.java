/*
 * Holds a Wi-Fi lock while a track plays. The lock is created once in onCreate, taken after a
 * successful start and on each playback start, and released right after the player is released.
 */
package app.playback;

import android.content.Context;
import android.net.wifi.WifiManager;

import media.Track;

import app.broadcast.BroadcastPrefix;
import logging.ErrorLogger;
import app.playback2.PlaybackState2;

public abstract class WifiLockService extends ErrorHandlingService {

    public WifiManager.WifiLock wifiLock;


    @Override
    public void onCreate(){
        super.onCreate();
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // If creation fails, the lock stays null; every later use checks for null, so playback
            // continues without it.
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, BroadcastPrefix.withPrefix("WiFi.Lock"));
        } catch (Exception e) {
            ErrorLogger.log(e);
            wifiLock = null;
        }
    }


    @Override
    public final boolean startTrack(Track track, PlaybackState2 requestedState) {
        try {
            // The lock is taken only when the base start reports success; a failure or an
            // exception returns false without touching the lock.
            if (super.startTrack(track, requestedState)) {

                if (wifiLock != null && !wifiLock.isHeld())
                    wifiLock.acquire();

                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Every start and resume takes the lock again, since a pause releases it with the player.
     * Focus, notification and effects are already in place when a start begins.
     */
    @Override
    public void onPlaybackStarted() {
        if (wifiLock != null && !wifiLock.isHeld())
            wifiLock.acquire();
    }


    @Override
    public final void releasePlayer(boolean forceRelease) {
        super.releasePlayer(forceRelease);

        // The isHeld checks here and on acquire keep the lock taken at most once, so a single
        // release frees it and an unheld lock is never released.
        try {
            if (wifiLock != null && wifiLock.isHeld())
                wifiLock.release();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
