/*
 * Each activity that extends this class applies the registered ThemeProvider's theme in onCreate
 * and adds an IdentifiedReference of itself to ScreenRegistry.activities. onDestroy removes that
 * entry by id. ComponentRegistry walks this list to finish activities or switch them on and off.
 */
package app.ui.base;

import android.os.Bundle;

import app.core.ComponentRegistry;
import app.core.IdentifiedReference;

import app.core.ScreenRegistry;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.UUID;

import logging.ErrorLogger;

public abstract class RegisteredActivity extends AppCompatActivity {
    public UUID instanceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            app.core.ThemeProvider themeProvider = (app.core.ThemeProvider) ComponentRegistry
                            .getInstance(app.core.ThemeProvider.class);
            if (themeProvider != null) {
                // Without a registered ThemeProvider, the theme from the manifest stays in place.
                setTheme(themeProvider.getThemeResId());
            }

            // Track this activity under a fresh id so it can be found and dropped later.
            instanceId = UUID.randomUUID();
            ArrayList activities = ScreenRegistry.activities;

            ScreenRegistry.remove(instanceId, activities);
            activities
                    .add(new IdentifiedReference<RegisteredActivity>(instanceId, this));

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // instanceId is still null here if onCreate threw before assigning it.
            ScreenRegistry.remove(instanceId, ScreenRegistry.activities);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroy();
    }
}
