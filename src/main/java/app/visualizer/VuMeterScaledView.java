/*
 * Chooses how meter levels are scaled. If Bluetooth audio is connected when the view is
 * constructed, the displayed levels are multiplied by the player volume setting. Otherwise the
 * parent's levels pass through unchanged.
 */
package app.visualizer;

import android.content.Context;
import android.util.AttributeSet;

import app.audio.BluetoothRouteDetector;
import app.settings.Settings;
import app.vumeter.LevelValues;
import app.vumeter.ScalingMode;
import app.vumeter.ValueProvider;

public class VuMeterScaledView extends VuMeterView {

    public ScalingMode scalingMode;

    public VuMeterScaledView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ScalingMode scalingMode =
                BluetoothRouteDetector.isBluetoothAudioConnected(context)
                ? ScalingMode.PlayerVolumeLevel
                : ScalingMode.AudioStreamLevel;

        setVUScalingMode(scalingMode);
    }

    @Override
    public ValueProvider getValueProvider() {

        if (scalingMode == ScalingMode.AudioStreamLevel) {
            return super.getValueProvider();
        }

        float volume = Settings.getVolume();

        // Example: displayLeft 100 with volume 0.5 gives 50. The byte cast truncates toward zero,
        // so -127 at 0.5 gives -63.
        byte left  = (byte) (displayLeft  * volume);
        byte right = (byte) (displayRight * volume);

        return new LevelValues(left, right);
    }


    @Override
    public void setVUScalingMode(ScalingMode mode) {
        this.scalingMode = mode;
    }
}
