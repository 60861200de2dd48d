/*
 * Runs the appearance settings screen. onCreate adds the pref_appearance entries, initPreferences
 * caches each checkbox and registers this fragment as its change listener, and
 * loadPreferenceValues then ticks the boxes from Settings. onPreferenceChange writes each new
 * value to a Settings field and SharedPreferences, then triggers what that option needs: a
 * notification resend, a player view reset, a system UI refresh or an activity restart through
 * PrefsView. The status bar, navigation bar and notch options are kept consistent with each other.
 * The notification-image button opens a ListPickerDialog whose choice
 * NotificationImageTypeListener handles.
 */
package app.prefs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import app.analytics.PlayerCommands;
import app.core.ComponentRegistry;
import app.dialog.ListPickerDialog;
import app.preferences.PreferenceFragmentBase;
import app.tracking.ActivityTracker;
import reelistic.mod.R;
import app.settings.Settings;
import ui.SystemUi;
import logging.ErrorLogger;

public abstract class SettingsPreferenceFragment extends PreferenceFragmentBase implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Fetched in initPreferences and possibly null; every call on it is guarded.
     */
    public PrefsView presenter;

    /**
     * These fields are assigned only in initPreferences, which must run before
     * loadPreferenceValues or onPreferenceChange; until then they are null and any use of them
     * throws into those methods' catch blocks.
     */
    public CheckBoxPreference hideStatusBarPref;
    public CheckBoxPreference albumCoversPref;
    public CheckBoxPreference abcListingPref;
    public CheckBoxPreference backgroundQualityPref;
    public CheckBoxPreference ignoreArticlesPref;
    public CheckBoxPreference hideNotchAreaPref;
    public CheckBoxPreference hideNavigationBarPref;
    public CheckBoxPreference keepScreenOnPref;
    public CheckBoxPreference expandStatusBarPref;
    public CheckBoxPreference showAlbumArtOnLockScreenPref;

    public final void initPreferences() {
        try {
            presenter = ComponentRegistry.getInstance(PrefsView.class);
            // The screen is needed only to remove rows that the running Android version cannot
            // use.
            PreferenceScreen screen = (PreferenceScreen)findPreference("pref_screen");
            // Each cast assumes the XML declares a CheckBoxPreference under that key. A wrong type
            // or a missing key stops the method in the catch and leaves the later fields unset.
            backgroundQualityPref = (CheckBoxPreference)findPreference("chk_background_quality");
            backgroundQualityPref.setOnPreferenceChangeListener(this);
            albumCoversPref = (CheckBoxPreference)findPreference("chk_album_covers");
            albumCoversPref.setOnPreferenceChangeListener(this);
            abcListingPref = (CheckBoxPreference)findPreference("chk_abc_listing");
            abcListingPref.setOnPreferenceChangeListener(this);
            ignoreArticlesPref = (CheckBoxPreference)findPreference("chk_ignore_articles");
            ignoreArticlesPref.setOnPreferenceChangeListener(this);
            hideStatusBarPref = (CheckBoxPreference)findPreference("chk_hide_status_bar");
            hideStatusBarPref.setOnPreferenceChangeListener(this);
            hideNavigationBarPref = (CheckBoxPreference)findPreference("chk_hide_navigation_bar");
            hideNavigationBarPref.setOnPreferenceChangeListener(this);
            keepScreenOnPref = (CheckBoxPreference)findPreference("chk_keep_screen_on");
            keepScreenOnPref.setOnPreferenceChangeListener(this);
            expandStatusBarPref = (CheckBoxPreference)findPreference("chk_expand_status_bar");
            expandStatusBarPref.setOnPreferenceChangeListener(this);
            showAlbumArtOnLockScreenPref = (CheckBoxPreference)findPreference("chk_show_album_art_on_lock_screen");
            showAlbumArtOnLockScreenPref.setOnPreferenceChangeListener(this);

            hideNotchAreaPref = (CheckBoxPreference)findPreference("chk_hide_notch_area");
            // The notch option needs API 28 (P). Below that its row is removed but the field still
            // refers to it, so loadPreferenceValues and onPreferenceChange repeat the same version
            // check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                hideNotchAreaPref.setOnPreferenceChangeListener(this);
            } else {
                screen.removePreference(hideNotchAreaPref);
            }

            Preference btnChangeNotification = findPreference("btn_notifications_images");
            // The notification-image button needs API 26 (O); below that it is removed, and
            // onPreferenceClick checks the version again.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                btnChangeNotification.setOnPreferenceClickListener(this);
            } else {
                screen.removePreference(btnChangeNotification);
            }
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void loadPreferenceValues() {
        try {
            backgroundQualityPref.setChecked(Settings.isHighBackgroundQuality());
            albumCoversPref.setChecked(Settings.isAlbumCovers());
            abcListingPref.setChecked(Settings.isAbcListing());

            // Ignore articles and expand status bar are read here directly, defaulting to true
            // when Settings has not loaded them yet; the other values come through Settings
            // getters.
            if(!Settings.ignoreArticlesLoaded) {
                Settings.ignoreArticles = Settings.preferences.getBoolean("IgnoreArticles", true);
                Settings.ignoreArticlesLoaded = true;
            }
            ignoreArticlesPref.setChecked(Settings.ignoreArticles);
            hideStatusBarPref.setChecked(Settings.isHideStatusBar());
            hideNavigationBarPref.setChecked(Settings.isHideNavigationBar());
            keepScreenOnPref.setChecked(Settings.isKeepScreenOn());
            if(!Settings.expandStatusBarLoaded) {
                Settings.expandStatusBar = Settings.preferences.getBoolean("ExpandStatusBar", true);
                Settings.expandStatusBarLoaded = true;
            }
            expandStatusBarPref.setChecked(Settings.expandStatusBar);
            showAlbumArtOnLockScreenPref.setChecked(Settings.isShowAlbumArtOnLockScreen());

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                hideNotchAreaPref.setChecked(Settings.isHideNotchArea());
            }
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * This does nothing without a presenter. It restarts the current activity first, then passes getActivity()
     * to recreateActivity.
     */
    public final void restartActivities() {
        if(presenter != null) {
            presenter.restartActivity(null);
            presenter.recreateActivity(getActivity());
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.preference_fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference pref, Object newValue) {
        boolean result = false;
        try {
            // Every registered preference is a checkbox, so newValue is a Boolean. Returning
            // false, as happens for an unknown key or after an exception caught below, tells the
            // framework to keep the checkbox at its old state.
            boolean checked = (boolean)newValue;
            String key = pref.getKey();
            // Each branch copies the value into its Settings field, marks it loaded, and writes
            // the matching SharedPreferences key with apply(), which saves in the background.
            if(key.equals("chk_album_covers")) {
                Settings.albumCovers = checked;
                Settings.albumCoversLoaded = true;
                SharedPreferences.Editor editor = Settings.preferences.edit();
                editor.putBoolean("AlbumCovers", checked);
                editor.apply();
                if(presenter != null) {
                    presenter.resetPlayerView();
                }

                PlayerCommands commands = ComponentRegistry.getInstance(PlayerCommands.class);
                if(commands != null) {
                    commands.sendAction("RESEND_NOTIFICATION");
                }

                result = true;
            } else if(key.equals("chk_abc_listing")) {
                Settings.abcListing = checked;
                Settings.abcListingLoaded = true;
                SharedPreferences.Editor editor = Settings.preferences.edit();
                editor.putBoolean("ABCListing", checked);
                editor.apply();

                result = true;
            } else if(key.equals("chk_ignore_articles")) {
                Settings.ignoreArticles = checked;
                Settings.ignoreArticlesLoaded = true;
                SharedPreferences.Editor editor = Settings.preferences.edit();
                editor.putBoolean("IgnoreArticles", checked);
                editor.apply();

                result = true;
            } else if(key.equals("chk_hide_status_bar")) {
                Settings.setHideStatusBar(checked);
                // Hiding the navigation bar or notch area requires a hidden status bar. Showing
                // the status bar clears both and restarts the activities. Otherwise the system UI is
                // only reapplied to the registered activity and to getActivity().
                boolean restart = !checked && (Settings.isHideNavigationBar() || Settings.isHideNotchArea());
                // Example: unchecking hide status bar while hide navigation bar is on gives
                // restart = true, so the dependent options are turned off and restartActivities
                // runs. Checking hide status bar always gives restart = false.
                if(restart) {
                    Settings.setHideNavigationBar(false);
                    // setChecked only updates the checkbox and does not call onPreferenceChange,
                    // so these changes do not re-enter this method.
                    hideNavigationBarPref.setChecked(false);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Settings.setHideNotchArea(false);
                        hideNotchAreaPref.setChecked(false);
                    }
                }

                if(restart) {
                    restartActivities();
                } else {
                    Activity activity = ActivityTracker.getCurrentActivity();
                    SystemUi.apply(activity, true);
                    SystemUi.apply(getActivity(), true);
                }
                result = true;
            } else if(key.equals("chk_hide_notch_area") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Settings.setHideNotchArea(checked);
                // Turning the notch option on forces the status bar hidden too; turning it off
                // leaves the status bar as it is. The activities restart either way.
                if(checked) {
                    Settings.setHideStatusBar(true);
                    hideStatusBarPref.setChecked(true);
                }

                restartActivities();
                result = true;
            } else if(key.equals("chk_hide_navigation_bar")) {
                Settings.setHideNavigationBar(checked);
                // Same rule as the notch option: hiding the navigation bar also hides the status
                // bar, and both directions restart the activities.
                if(checked) {
                    Settings.setHideStatusBar(true);
                    hideStatusBarPref.setChecked(true);
                }

                restartActivities();
                result = true;
            } else if(key.equals("chk_keep_screen_on")) {
                Settings.keepScreenOn = checked;
                Settings.keepScreenOnLoaded = true;
                SharedPreferences.Editor editor = Settings.preferences.edit();
                editor.putBoolean("KeepScreenOn", checked);
                editor.apply();
                if(presenter != null) {
                    // The presenter is given a null activity here; which window it acts on is up
                    // to its implementation.
                    if(checked) {
                        presenter.keepScreenOn(null);
                    } else {
                        presenter.clearKeepScreenOn();
                    }
                }

                result = true;
            } else if(key.equals("chk_background_quality")) {
                Settings.highBackgroundQuality = checked;
                Settings.highBackgroundQualityLoaded = true;
                SharedPreferences.Editor editor = Settings.preferences.edit();
                editor.putBoolean("HighBackgroundQuality", checked);
                editor.apply();
                // The current background is reset to -1. Both activities are then restarted so
                // the new quality is used.
                Settings.setCurrentBackground(-1);
                if(presenter != null) {
                    // Unlike restartActivities, both calls go to restartActivity, with null first
                    // and then this fragment's activity.
                    presenter.restartActivity(null);
                    presenter.restartActivity(getActivity());
                }

                result = true;
            } else if(key.equals("chk_expand_status_bar")) {
                Settings.expandStatusBar = checked;
                Settings.expandStatusBarLoaded = true;
                SharedPreferences.Editor editor = Settings.preferences.edit();
                editor.putBoolean("ExpandStatusBar", checked);
                editor.apply();

                result = true;
            } else if(key.equals("chk_show_album_art_on_lock_screen")) {
                Settings.showAlbumArtOnLockScreen = checked;
                Settings.showAlbumArtOnLockScreenLoaded = true;
                SharedPreferences.Editor editor = Settings.preferences.edit();
                editor.putBoolean("ShowAlbumArtOnLockScreen", checked);
                editor.apply();
                // The notification is resent after the lock-screen option changes, as after the
                // album covers change above.
                PlayerCommands commands = ComponentRegistry.getInstance(PlayerCommands.class);
                if(commands != null) {
                    commands.sendAction("RESEND_NOTIFICATION");
                }

                result = true;
            }
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
        // True only when a known key was handled without an exception.
        return result;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        boolean result = false;
        try {
            String key = preference.getKey();
            // The version check mirrors initPreferences, which binds this click listener only on
            // API 26 and up.
            if(key.equals("btn_notifications_images") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ListPickerDialog dialog = ListPickerDialog.newInstance(getContext(),
                    R.string.pref_notifications_images, R.array.pref_notifications_images_entries,
                    Settings.getAlbumCoverStyle(), R.attr.attrIconSettings);
                // The listener keeps this fragment so it can show its follow-up message box on the
                // child fragment manager.
                dialog.itemListener = new NotificationImageTypeListener(this);
                dialog.show(getChildFragmentManager(), "chooseNotificationImageType");
                result = true;
            }
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }

        return result;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            // Order matters: the entries come first, then initPreferences finds and caches them,
            // then loadPreferenceValues reads those cached fields.
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_appearance);
            initPreferences();
            loadPreferenceValues();
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
