/*
 * Sets the text of one speed chip and routes its clicks to the fragment. The label is a speed
 * number followed by the unit string, picked by the speed's ordinal and the current unit setting.
 * Ordinal 0 gets the "auto" string instead.
 */
package app.pages;

import android.content.Context;
import android.widget.ToggleButton;

import androidx.core.util.Pair;
import app.meter.ScrollSpeed;
import app.permissions.RecorderSettings;

import reelistic.mod.R;

import java.util.function.Consumer;

public final class ChipLabelBinder implements Consumer<Pair<ScrollSpeed, ToggleButton>> {
    public final RecorderListFragment fragment;

    public ChipLabelBinder(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Pair<ScrollSpeed, ToggleButton> pair) {
        final RecorderListFragment frag = fragment;

        final ToggleButton button = pair.second;
        final Context context = frag.getContext();
        final ScrollSpeed speed = pair.first;

        final String label;
        // Ordinal 0 is the Auto chip. All other ordinals get a numeric label.
        if (speed.ordinal() != 0) {
            StringBuilder sb = new StringBuilder();

            // tape speed in inches or centimeters per second, by speed ordinal
            String speedText;
            if (RecorderSettings.getUnits().equals(RecorderSettings.IMPERIAL)) {
                // Example: in imperial units, ordinal 2 gives "7½", then a space, then the
                // units_imperial_ins string.
                switch (speed.ordinal()) {
                    case 1:
                        speedText = "15";
                        break;
                    case 2:
                        speedText = "7\u00bd";
                        break;
                    case 3:
                        speedText = "3\u00be";
                        break;
                    case 4:
                        speedText = "1\u215e";
                        break;
                    // Ordinals above 4 fall back to "0" in both unit systems.
                    default:
                        speedText = "0";
                        break;
                }
            } else {
                // The metric values are the imperial speeds converted at 2.54 cm per inch. For
                // example, 15 × 2.54 = 38.1.
                switch (speed.ordinal()) {
                    case 1:
                        speedText = "38.1";
                        break;
                    case 2:
                        speedText = "19.05";
                        break;
                    case 3:
                        speedText = "9.53";
                        break;
                    case 4:
                        speedText = "4.76";
                        break;
                    default:
                        speedText = "0";
                        break;
                }
            }

            sb.append(speedText)
                    .append(" ");

            String units = context.getString(RecorderSettings.getUnits().equals(RecorderSettings.IMPERIAL)
                    ? R.string.units_imperial_ins : R.string.units_metric_cms);

            label = sb.append(units).toString();
        } else {
            label = context.getString(R.string.auto);
        }

        button.setText(label);

        // The fragment is the click listener, and its onClick maps the button id back to a speed.
        pair.second.setOnClickListener(frag);
    }
}
