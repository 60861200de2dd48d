/*
 * Opens single settings pages directly through Pages and checks what their entries do. Toggling
 * writes to the named SharedPreferences files, which file() opens directly, so the stored values
 * are checked rather than any in-memory copy. The legal entry starts an ACTION_VIEW intent for the
 * URL that UrlAndMarketOpener gives. A long press on the instance number opens a service-code
 * dialog, and the code entered there is refused without a toast.
 */
package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import app.dialog.EditBoxDialog;
import app.lifecycle.UrlAndMarketOpener;
import app.preferences.AuthPrefs;
import app.preferences.PreferenceFragmentBase;
import app.settings3.SettingsSection;
import app.util.NetworkStatus;
import com.syterel.layouts.Preferences.SettingActivity;
import com.syterel.reelistic.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The pages the settings list opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SettingsPagesTest {
    static SharedPreferences file(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test public void togglingStoresInTheFileTheAppReads() {
        PreferenceFragmentBase playback = Pages.page(Pages.open(Pages.intent("Playback", SettingsSection.Playback)));
        Pages.tap(playback, "chk_auto_play");
        Pages.tap(playback, "chk_rewind"); // on by default
        // AutoPlay starts off and Rewind starts on, so one tap flips each; each fallback is the
        // opposite of the expected value, so a missing key fails.
        assertTrue(file("UserSettings").getBoolean("AutoPlay", false));
        assertFalse(file("UserSettings").getBoolean("Rewind", true));

        PreferenceFragmentBase troubleshooting = Pages.page(Pages.open(Pages.intent("Troubleshooting", SettingsSection.Troubleshooting)));
        Pages.tap(troubleshooting, "chk_troubleshooting_link_vu"); // on by default from API 31
        // The fallback is true, so the assertion passes only if false was actually written.
        assertFalse(file("TroubleshootingSettings").getBoolean("LinkVUToInternalVolume", true));

        // Hiding the navigation bar also hides the status bar.
        PreferenceFragmentBase appearance = Pages.page(Pages.open(Pages.intent("Appearance", SettingsSection.Appearance)));
        Pages.tap(appearance, "chk_hide_navigation_bar");
        assertTrue(file("UserSettings").getBoolean("HideNavigationBar", false));
        assertTrue(file("UserSettings").getBoolean("HideStatusBar", false));
    }

    @Test public void legalEntryOpensItsUrl() {
        SettingActivity legal = Pages.open(Pages.intent("Legal information", SettingsSection.LegalInfo));
        Pages.tap(Pages.page(legal), "pref_terms_of_use");
        Intent intent = shadowOf(legal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(new UrlAndMarketOpener().getTermsUrl(), intent.getDataString());
    }

    @Test public void serviceCodeIsRefused() {
        Pages.main(); // the purchase lives in the main activity
        SettingActivity info = Pages.open(Pages.intent("App info", SettingsSection.AppInfo));
        PreferenceFragmentBase page = Pages.page(info);
        // The instance-number row shows the install id as its summary.
        assertEquals(AuthPrefs.getInstallId(), page.findPreference("pref_instance_number").getSummary());

        Pages.longPress(page, "pref_instance_number");
        EditBoxDialog box = (EditBoxDialog) info.getSupportFragmentManager().findFragmentByTag("showServiceCodeDialog");
        box.valueField.setText("0123-4567-89ab-cdef");
        box.positiveButton.performClick();
        ShadowLooper.idleMainLooper();
        // After the confirm, the app is still not ad-free and no toast was shown.
        assertFalse(NetworkStatus.isAdFree());
        assertNull(ShadowToast.getLatestToast());
    }
}
