package com.syterel.layouts.Preferences;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.core.ComponentRegistry;
import app.preferences.PreferenceFragmentBase;
import app.prefs.PrefsPresenterFactory;
import app.settings3.SettingsSection;
import app.ui.base.AudioFocusActivity;
import logging.ErrorLogger;
import reelistic.mod.R;

/**
 * Shows one settings page: the extra "Title" (String) as its header and the page the registered
 * PrefsPresenterFactory makes for the extra "Type" (SettingsSection).
 */
public class SettingActivity extends AudioFocusActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            String title = intent.getStringExtra("Title");
            setTitle(title);
            ((TextView) findViewById(R.id.txt_title)).setText(title);

            // The base class drops restored fragments, so the page is added on every creation.
            SettingsSection type = (SettingsSection) intent.getSerializableExtra("Type");
            PrefsPresenterFactory factory = ComponentRegistry.getInstance(PrefsPresenterFactory.class);
            PreferenceFragmentBase page = (factory != null && type != null) ? factory.createPresenter(type) : null;
            if (page != null)
                getSupportFragmentManager().beginTransaction().replace(R.id.settings_page, page).commit();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
