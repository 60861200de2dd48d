package audio;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import java.util.UUID;

import app.settings.Settings;
import logging.ErrorLogger;

/**
 * The equalizer on the player's audio session (App.effects.equalizer). The band levels live in
 * Settings; while the equalizer is enabled the effect exists for the current session and carries
 * them.
 */
public final class AudioEngine {
    /** The device offers an equalizer effect. */
    public boolean supported = hasEffect(AudioEffect.EFFECT_TYPE_EQUALIZER);
    /** The effect exists (for sessionId). */
    public boolean initialized;
    public boolean enabled;
    public Equalizer equalizer;
    /** The player's audio session; -1 while none is known. */
    public int sessionId = -1;

    public static boolean hasEffect(UUID type) {
        try {
            for (AudioEffect.Descriptor descriptor : AudioEffect.queryEffects()) {
                if (type.equals(descriptor.type)) return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Moves the equalizer to a new player session; it is created there at once when the setting
     * has it on.
     */
    public void setSessionId(int id) {
        supported = hasEffect(AudioEffect.EFFECT_TYPE_EQUALIZER);
        if (id == sessionId && equalizer != null) return;
        release();
        sessionId = id;
        if (Settings.isEqEnabled()) enable();
    }

    /** Creates the effect for the session when needed, puts the stored levels on it and switches it on. */
    public void enable() {
        enabled = true;
        try {
            if (equalizer == null && sessionId != -1) {
                equalizer = new Equalizer(0, sessionId);
                initialized = true;
                applySettings();
            }
            if (equalizer != null) equalizer.setEnabled(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
            release();
        }
    }

    public void disable() {
        enabled = false;
        try {
            if (equalizer != null) equalizer.setEnabled(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Frees the effect; enable() makes a new one. */
    public void release() {
        try {
            if (equalizer != null) equalizer.release();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        equalizer = null;
        initialized = false;
    }

    /** Stores the middle of the level range for every band. */
    public void resetBands() {
        short center = getCenterLevel();
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            Settings.setBandLevel(band, center);
        }
    }

    /** Puts the stored band levels on the effect. */
    public void applySettings() {
        short center = getCenterLevel();
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            equalizer.setBandLevel(band, Settings.getBandLevel(band, center));
        }
    }

    public short getCenterLevel() {
        short[] range = equalizer.getBandLevelRange();
        return (short) (range[0] + (range[1] - range[0]) / 2);
    }
}
