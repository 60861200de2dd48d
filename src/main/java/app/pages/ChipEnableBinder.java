/*
 * Refreshes one speed chip from the saved reel speed and the given recorder. It checks the chip
 * when its speed matches the saved speed, and enables or disables it by the recorder's largest
 * reel size. It dims disabled chips. It is applied to every chip through forEach.
 */
package app.pages;

import android.widget.ToggleButton;

import androidx.core.util.Pair;
import app.meter.ScrollSpeed;
import app.model2.RecorderInfo;
import app.settings2.VisualSettings;

import java.util.function.Consumer;

public final class ChipEnableBinder implements Consumer<Pair<ScrollSpeed, ToggleButton>> {

    public final RecorderListFragment fragment;
    public final RecorderInfo recorderInfo;

    public ChipEnableBinder(RecorderListFragment fragment,
                            RecorderInfo recorderInfo) {
        this.fragment = fragment;
        this.recorderInfo = recorderInfo;
    }

    @Override
    public final void accept(Pair<ScrollSpeed, ToggleButton> pair) {
        // The checked state comes from VisualSettings, not from the fragment, so every refresh
        // agrees with the saved speed.
        pair.second.setChecked(pair.first == VisualSettings.getReelSpeed());

        ToggleButton view = pair.second;
        ScrollSpeed speed = pair.first;

        // recorders that take 10.5" reels lack the slowest speed, the others lack the fastest
        final RecorderInfo recInfo = recorderInfo;
        // With no recorder, every chip is enabled. With maxReelSize 3 only the 1.875 chip is
        // disabled, and with any other size only the 15 chip is disabled.
        view.setEnabled(
                recInfo == null
                        ||
                        !((recInfo.maxReelSize == 3 && speed == ScrollSpeed.Speed_1_875_ins)
                                || (recInfo.maxReelSize != 3 && speed == ScrollSpeed.Speed_15_ins)));

        // Disabled chips are drawn at half opacity. Enabled ones are fully opaque.
        view.setAlpha(view.isEnabled() ? 1f : 0.5f);
    }
}
