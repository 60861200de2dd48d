/*
 * Sets each speed chip's checked state so that only the chip for the chosen speed stays checked;
 * it is applied through List.forEach.
 */
package app.pages;

import android.widget.ToggleButton;

import androidx.core.util.Pair;
import app.meter.ScrollSpeed;

import java.util.function.Consumer;

public final class ChipCheckedBinder implements Consumer<Pair<ScrollSpeed, ToggleButton>> {
    public final ScrollSpeed speed;

    public ChipCheckedBinder(ScrollSpeed speed) {
        this.speed = speed;
    }

    @Override
    public final void accept(Pair<ScrollSpeed, ToggleButton> pair) {
        // Enum values are compared by identity, so the chip whose pair holds the same speed
        // constant is checked.
        pair.second.setChecked(pair.first == speed);
    }
}
