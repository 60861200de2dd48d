/*
 * The picker spans indexes 0 to the label count minus one and starts at the stored timer's
 * position. Only the positive button saves, and only when the index also fits SleepTimerChoices;
 * every click then goes on to BaseDialog's handling.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.sleeptimer.SleepTimerChoices;
import com.syterel.views.Views.NumberPicker.NumberPicker;

import theme.EnumValues;
import logging.ErrorLogger;
import app.settings.Settings;
import reelistic.mod.R;

/**
 * Sleep timer picker over the pref_sleep_timings_entries labels; the picked index selects the
 * matching entry of SleepTimerChoices.values().
 */
public class SleepTimerDialog extends BaseDialog {

    /**
     * Created in setupButtons; onClick reads its value, so setupButtons must have run first.
     */
    public NumberPicker picker;

    @Override
    public final void setupButtons() {
        super.setupButtons();
        try {
            picker = rootView.findViewById(R.id.number_picker);
            String[] sleepTimerDescriptions = requireContext().getResources().getStringArray(R.array.pref_sleep_timings_entries);
            picker.setDisplayedValues(sleepTimerDescriptions);
            picker.setMinValue(0);
            // With six labels, for example, the picker allows 0 through 5.
            picker.setMaxValue(sleepTimerDescriptions.length - 1);

            // The start position comes from the stored timer through EnumValues.ordinalOf.
            picker.setValue(EnumValues.ordinalOf(Settings.getSleepTimer()));
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onClick(View view) {
        try {
            if (view.getId() == R.id.positive_button) {
                int selected = picker.getValue();
                // Guards against a labels array longer than the enum; an out-of-range index is
                // dropped without saving.
                if (selected >= 0 && selected < SleepTimerChoices.values().length) {
                    Settings.setSleepTimer(SleepTimerChoices.values()[selected]);
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // Called outside the try, so BaseDialog still handles the click even when saving failed.
        super.onClick(view);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_sleep_timer, null);

        setupButtons();

        return rootView;
    }
}
