/*
 * Turns AudioManager focus changes into a numeric audioFocus level on PlaybackService, then calls
 * applyVolume so the volume follows the new level. Loss cases reapply the volume only while the
 * static mediaPlayer is playing. A gain reapplies it only when the service state is Playing. The
 * callbacks object must be the PlaybackService, because every handled case casts it.
 */
package media.playback;

import android.content.Context;
import android.media.AudioManager;

import app.playback.PlaybackService;

import app.playback2.PlaybackState2;

import logging.ErrorLogger;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public final AudioManager audioManager;
    public final PlayerCallbacks listener;

    public AudioFocusListener(Context context, PlayerCallbacks listener) {
        this.audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    // Stores the focus level on the service: 1 after a loss, 2 when asked to duck, 3 after a gain.
    @Override
    public final void onAudioFocusChange(int focusChange) {
        PlayerCallbacks callbacks = this.listener;
        // With no callbacks, every focus change is ignored.
        if (callbacks == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS: {
                PlaybackService service = (PlaybackService) callbacks;
                try {
                    service.audioFocus = 1;
                    // The static player may not exist yet. A failure here is logged, and the level
                    // stays stored.
                    if (PlaybackService.mediaPlayer != null && PlaybackService.mediaPlayer.isPlaying()) {
                        service.applyVolume();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                PlaybackService service = (PlaybackService) callbacks;
                try {
                    service.audioFocus = 2;
                    if (PlaybackService.mediaPlayer != null && PlaybackService.mediaPlayer.isPlaying()) {
                        service.applyVolume();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
            }
            // A transient loss is given level 1, the same as a permanent loss. Only the can-duck
            // case gets level 2.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                PlaybackService service = (PlaybackService) callbacks;
                try {
                    service.audioFocus = 1;
                    if (PlaybackService.mediaPlayer != null && PlaybackService.mediaPlayer.isPlaying()) {
                        service.applyVolume();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
            }
            // Unlike the loss cases, this branch has no try, so an exception from applyVolume
            // reaches the caller.
            case AudioManager.AUDIOFOCUS_GAIN: {
                PlaybackService service = (PlaybackService) callbacks;
                service.audioFocus = 3;
                if (service.state == PlaybackState2.Playing) {
                    service.applyVolume();
                }
                break;
            }
            // Other codes, such as AUDIOFOCUS_GAIN_TRANSIENT, leave the stored level unchanged.
            default:
                break;
        }
    }
}
