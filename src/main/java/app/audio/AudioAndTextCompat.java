/*
 * Thin static wrappers that forward to StaticLayout.Builder ellipsizing and AudioManager
 * output-device listing, so callers reach both APIs through one class.
 */
package app.audio;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.text.StaticLayout;
import android.text.TextUtils;

public final class AudioAndTextCompat {
    public static void setEllipsizeCompat(StaticLayout.Builder builder, TextUtils.TruncateAt truncateAt) {
        builder.setEllipsize(truncateAt);
    }

    public static AudioDeviceInfo[] getAudioDevices(AudioManager audioManager) {
        return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
    }
}
