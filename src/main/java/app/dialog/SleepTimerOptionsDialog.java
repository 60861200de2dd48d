/*
 * Edits three sleep-timer switches: decrease, fade out and wait till end. Each value is cached in
 * a static Settings field with a matching Loaded flag and backed by a SharedPreferences key.
 * onCreateView loads any value not yet cached, with defaults true, true and false, then sets the
 * toggles. Tapping a row flips its toggle, and only the positive button writes the toggles back to
 * both the cache and preferences, so other exits leave the stored values unchanged.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import logging.ErrorLogger;
import app.settings.Settings;
import reelistic.mod.R;

public class SleepTimerOptionsDialog extends BaseDialog {

    /**
     * Assigned in setupButtons and read by onClick and onCreateView.
     */
    public ToggleButton decreaseToggle;
    public ToggleButton fadeToggle;
    public ToggleButton waitToggle;

    /**
     * Whole-row containers; a tap anywhere on a row flips the matching toggle.
     */
    public View decreaseRow;
    public View fadeRow;
    public View waitRow;

    @Override
    public final void setupButtons() {
        super.setupButtons();
        try {
            decreaseToggle = rootView.findViewById(R.id.tgl_decrease);
            // The toggles also report to onClick, but their ids match no branch there, so only
            // BaseDialog's handling runs for them.
            decreaseToggle.setOnClickListener(this);
            fadeToggle = rootView.findViewById(R.id.tgl_fade_out);
            fadeToggle.setOnClickListener(this);
            waitToggle = rootView.findViewById(R.id.tgl_wait);
            waitToggle.setOnClickListener(this);

            decreaseRow = rootView.findViewById(R.id.lay_decrease);
            decreaseRow.setOnClickListener(this);
            fadeRow = rootView.findViewById(R.id.lay_fade_out);
            fadeRow.setOnClickListener(this);
            waitRow = rootView.findViewById(R.id.lay_wait);
            waitRow.setOnClickListener(this);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onClick(View view) {
        try {
            if (view.getId() == R.id.positive_button) {
                // The cache value and its Loaded flag are set together, so later reads skip the
                // preferences lookup.
                boolean decreasing = Settings.sleepTimerDecreasing = decreaseToggle.isChecked();
                Settings.sleepTimerDecreasingLoaded = true;
                SharedPreferences.Editor decreasingEditor = Settings.preferences.edit();
                decreasingEditor.putBoolean("SleepTimerDecreasing", decreasing);
                // apply() writes asynchronously; each setting goes through its own editor.
                decreasingEditor.apply();
                boolean fadingOut = Settings.sleepTimerFadingOut = fadeToggle.isChecked();
                Settings.sleepTimerFadingOutLoaded = true;
                SharedPreferences.Editor fadingOutEditor = Settings.preferences.edit();
                fadingOutEditor.putBoolean("SleepTimerFadingOut", fadingOut);
                fadingOutEditor.apply();
                boolean waitTillEnd = Settings.sleepTimerWaitTillEnd = waitToggle.isChecked();
                Settings.sleepTimerWaitTillEndLoaded = true;
                SharedPreferences.Editor waitTillEndEditor = Settings.preferences.edit();
                waitTillEndEditor.putBoolean("SleepTimerWaitTillEnd", waitTillEnd);
                waitTillEndEditor.apply();
            }
            else {
                if (view.getId() == R.id.lay_decrease) {
                    decreaseToggle.setChecked(!decreaseToggle.isChecked());
                }
                else if (view.getId() == R.id.lay_fade_out) {
                    fadeToggle.setChecked(!fadeToggle.isChecked());
                }
                else if (view.getId() == R.id.lay_wait) {
                    waitToggle.setChecked(!waitToggle.isChecked());
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // Runs for every click, including row taps and clicks after a logged failure.
        super.onClick(view);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_sleep_timer_options, null);

        // Must come first: the toggles it looks up are set just below.
        setupButtons();

        try {
            if (!Settings.sleepTimerDecreasingLoaded) {
                // Preferences are read only while the Loaded flag is unset; later dialogs in the
                // same process reuse the cached static value.
                Settings.sleepTimerDecreasing = Settings.preferences.getBoolean("SleepTimerDecreasing", true);
                Settings.sleepTimerDecreasingLoaded = true;
            }
            decreaseToggle.setChecked(Settings.sleepTimerDecreasing);
            if (!Settings.sleepTimerFadingOutLoaded) {
                Settings.sleepTimerFadingOut = Settings.preferences.getBoolean("SleepTimerFadingOut", true);
                Settings.sleepTimerFadingOutLoaded = true;
            }
            fadeToggle.setChecked(Settings.sleepTimerFadingOut);
            if (!Settings.sleepTimerWaitTillEndLoaded) {
                Settings.sleepTimerWaitTillEnd = Settings.preferences.getBoolean("SleepTimerWaitTillEnd", false);
                Settings.sleepTimerWaitTillEndLoaded = true;
            }
            waitToggle.setChecked(Settings.sleepTimerWaitTillEnd);

        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return rootView;
    }
}
