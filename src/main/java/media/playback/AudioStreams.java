/*
 * Marks a TrackingMediaPlayer's output as music: through AudioAttributes on API 21 and later, and
 * through the STREAM_MUSIC stream type before that.
 */
package media.playback;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;

public final class AudioStreams {

    public static void configureAudioAttributes(TrackingMediaPlayer instance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            instance.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());
        } else {
            instance.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

}
