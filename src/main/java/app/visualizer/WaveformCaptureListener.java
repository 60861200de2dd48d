/*
 * Turns each waveform capture into left and right meter levels stored on the view, then schedules
 * the follow-up redraw. It takes the root mean square of the first quarter of the buffer and
 * averages it with the previous level. The right channel gets random jitter on two frames out of
 * three. Levels are scaled by the player volume when that link is enabled.
 */
package app.visualizer;

import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Handler;


import app.meter.UpdateRate;
import app.settings.Settings;
import app.prefs.SettingsPrefs;

public final class WaveformCaptureListener implements Visualizer.OnDataCaptureListener {

    public final VuMeterView view;

    public WaveformCaptureListener(VuMeterView view) {
        this.view = view;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {

        if (waveform == null || !view.enabled || view.frozen)
            return;

        int length = waveform.length >> 2; // first quarter of the buffer

        if (length <= 0)
            return;

        int sum = 0;
        for (int i = 0; i < length; i++)
            sum += Math.pow(waveform[i], 2);

        sum = Settings.isMuted() ? 0 : sum;

        // The & 0x7F keeps the result between 0 and 127. Example: an RMS of 100 becomes (127 -
        // 100) * 2 = 54 below, and 0 stays 0.
        sum = ((int) Math.sqrt(sum / length)) & 0x7F;
        view.currentLevel = (byte) sum;
        if (view.currentLevel > 0) {
            view.currentLevel = (byte) (((127 - view.currentLevel) * 2) & 0x7F);
        }

        if (view.currentLevel < view.peakLeft) {
            // Slows falling levels. A current 40 with a previous 80 moves a quarter of the gap
            // back up, giving 50.
            view.currentLevel -= (view.currentLevel - view.peakLeft) / 4;
        }

        if (!SettingsPrefs.linkVuToInternalVolumeLoaded) {
            // The preference is read once and cached; its default is true on SDK S and later.
            SettingsPrefs.linkVuToInternalVolume = SettingsPrefs.preferences.getBoolean("LinkVUToInternalVolume", Build.VERSION.SDK_INT >= Build.VERSION_CODES.S);
            SettingsPrefs.linkVuToInternalVolumeLoaded = true;
        }
        if (SettingsPrefs.linkVuToInternalVolume)
            view.currentLevel = (byte) (view.currentLevel * Settings.getVolume());

        view.currentRightLevel = view.currentLevel;
        if (view.frameCounter >= 2) {
            view.frameCounter = -1;
        } else {
            // Example: a level of 40 gives range 10, so nextInt(10) - 5 shifts the right channel
            // by -5 to 4.
            byte randomRange = (byte) (view.currentRightLevel >> 2);
            if (randomRange > 0)
                view.currentRightLevel += view.random.nextInt(randomRange) - (randomRange >> 1);
        }

        if (view.currentLevel < 0)
            view.currentLevel = view.peakLeft;
        if (view.currentRightLevel < 0)
            view.currentRightLevel = view.peakRight;

        // The byte operands widen to int, so the sum cannot overflow before the shift. A previous
        // 80 with a current 40 displays 60.
        view.displayLeft = (byte) (view.peakLeft + view.currentLevel >> 1);
        view.peakLeft = view.currentLevel;

        view.displayRight = (byte) (view.peakRight + view.currentRightLevel >> 1);
        view.peakRight = view.currentRightLevel;

        new Handler().post(new MeterRedraw(2, this));

        view.invalidate();

        if (!view.frozen && view.enabled && view.updateRate != UpdateRate.Disable)
            view.handler.postDelayed(view.updateRunnable, view.captureInterval);

        view.frameCounter++;
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] data, int samplingRate) {

    }
}
