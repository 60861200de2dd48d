package com.syterel.reelistic;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.MediaStore;

import app.lifecycle.AppBootstrap;
import audio.AudioEngine;
import audio.BassBoostState;

import logging.AntiquityLogTree;
import logging.ErrorLogger;

/**
 * The application: sets the statics the rest of the app reads, plants the log tree and runs the
 * core setup before any activity starts.
 */
public class App extends Application {
    public static App instance;
    public static MediaLibrary mediaLibrary;
    public static final Effects effects = new Effects();
    /** The key sounds' switch (the SoundEffects setting). */
    public final SoundEffects soundEffects = new SoundEffects();

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** True from API 26 on, where services must be started in the foreground. */
    public static boolean isModern() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mediaLibrary = new MediaLibrary(this);
        ErrorLogger.plant(new AntiquityLogTree());
        AppBootstrap.initialize(this);
    }

    @Override
    public void onTerminate() {
        AppBootstrap.shutdown();
        super.onTerminate();
    }

    /**
     * The equalizer and bass boost of the app; the service moves them to each new player's audio
     * session.
     */
    public static final class Effects {
        public final AudioEngine equalizer = new AudioEngine();
        public final BassBoostState bassBoost = new BassBoostState();

        public void onSessionId(int sessionId) {
            equalizer.setSessionId(sessionId);
            bassBoost.setSessionId(sessionId);
        }
    }

    public static final class SoundEffects {
        public boolean enabled = true;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * The device's music as MediaStore serves it. refresh tells every observer of the audio
     * collection to query it again, e.g. once the permission to read it was granted.
     */
    public static final class MediaLibrary {
        public final Context context;

        public MediaLibrary(Context context) {
            this.context = context;
        }

        public void refresh() {
            context.getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        }
    }
}
