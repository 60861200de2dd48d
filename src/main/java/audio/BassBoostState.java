package audio;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;

import app.settings.Settings;
import logging.ErrorLogger;

/**
 * The bass boost on the player's audio session (App.effects.bassBoost), switched and set to the
 * strength Settings holds.
 */
public final class BassBoostState {
    /** The device offers a bass boost effect. */
    public boolean supported = AudioEngine.hasEffect(AudioEffect.EFFECT_TYPE_BASS_BOOST);
    /** The effect exists (for sessionId). */
    public boolean initialized;
    public BassBoost bassBoost;
    /** The player's audio session; -1 while none is known. */
    public int sessionId = -1;

    /** Moves the bass boost to a new player session, with the stored strength and on/off state. */
    public void setSessionId(int id) {
        supported = AudioEngine.hasEffect(AudioEffect.EFFECT_TYPE_BASS_BOOST);
        if (id == sessionId && bassBoost != null) return;
        release();
        sessionId = id;
        if (id == -1) return;
        try {
            bassBoost = new BassBoost(0, id);
            initialized = true;
            if (bassBoost.getStrengthSupported()) bassBoost.setStrength((short) Settings.getBassBoostLevel());
            bassBoost.setEnabled(Settings.isBassBoostEnabled());
        } catch (Exception e) {
            ErrorLogger.log(e);
            release();
        }
    }

    public void setEnabled(boolean enabled) {
        if (bassBoost != null) bassBoost.setEnabled(enabled);
    }

    public void release() {
        try {
            if (bassBoost != null) bassBoost.release();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        bassBoost = null;
        initialized = false;
    }
}
