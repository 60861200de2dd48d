/*
 * Tests of the hub's Settings tab. The first test checks the tab's entry keys, then taps each
 * entry that opens a page. For each it checks that the started intent targets SettingActivity with
 * the expected Title, starts that intent and compares the page's row keys. Two pages that have no
 * entry here are opened directly through Pages.intent. The second test checks that the
 * notifications entry asks for POST_NOTIFICATIONS, then feeds back a grant and expects the next
 * tap to open the system notification settings.
 */
package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import app.settings.MainSettingsFragment;
import app.settings3.SettingsSection;
import app.core.ScreenRegistry;
import com.syterel.layouts.Preferences.SettingActivity;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import com.syterel.reelistic.App;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The Settings tab of the hub: its entries and the pages they open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SettingsListTest {
    @Test public void eachEntryOpensItsPageWithItsPreferences() {
        ShowcaseActivity main = Pages.main();
        MainSettingsFragment list = ScreenRegistry.findScreen(MainSettingsFragment.class);
        // Rendering and Disable ads are removed by the code.
        assertEquals(Arrays.asList("btn_theme", "btn_playback", "btn_notifications", "btn_appearance",
                "btn_reset_to_defaults", "pref_app_info", "pref_legal_info", "btn_troubleshooting"), Pages.keys(list));

        // Each row holds the entry key, the expected Title and then the expected row keys in
        // order; theme, notifications and reset do not open a page here and are tested on their
        // own.
        String[][] pages = {
                {"btn_playback", "Playback", "chk_auto_pause", "chk_auto_play", "chk_rewind", "chk_rewind_sound_fx"},
                {"btn_appearance", "Appearance", "chk_background_quality", "chk_album_covers", "chk_abc_listing",
                        "chk_ignore_articles", "chk_hide_status_bar", "chk_hide_navigation_bar", "chk_hide_notch_area",
                        "chk_keep_screen_on", "chk_expand_status_bar", "chk_show_album_art_on_lock_screen", "btn_notifications_images"},
                {"pref_app_info", "App info", "pref_app_page", "pref_try_other_apps", "pref_software_version",
                        "pref_build_number", "pref_instance_number"},
                {"pref_legal_info", "Legal information", "pref_terms_of_use", "pref_privacy_policy", "pref_third_party_licenses"},
                {"btn_troubleshooting", "Troubleshooting", "chk_troubleshooting_link_vu"}};
        ShadowActivity shadow = shadowOf(main);
        // Cleared so that each getNextStartedActivity returns the activity started by this loop's
        // own tap.
        shadow.clearNextStartedActivities();
        for (String[] page : pages) {
            Pages.tap(list, page[0]);
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(page[1], intent.getStringExtra("Title"));
            // The page is started from the captured intent, so the extras the entry set decide
            // which section loads.
            SettingActivity activity = Pages.open(intent);
            // subList(2, length) drops the key and the title, for example leaving only
            // chk_troubleshooting_link_vu for Troubleshooting.
            assertEquals(Arrays.asList(page).subList(2, page.length), Pages.keys(Pages.page(activity)));
        }
        // The pages without an entry here: Notifications (before Android O) and Rendering.
        assertEquals(Arrays.asList("chk_use_notifications", "chk_notification_controls"),
                Pages.keys(Pages.page(Pages.open(Pages.intent("Notifications", SettingsSection.Notifications)))));
        assertEquals(Arrays.asList("btn_animation_quality", "btn_texture_quality"),
                Pages.keys(Pages.page(Pages.open(Pages.intent("Rendering", SettingsSection.Rendering)))));
    }

    @Test public void notificationsEntryAsksForPostNotifications() {
        ShowcaseActivity main = Pages.main();
        MainSettingsFragment list = ScreenRegistry.findScreen(MainSettingsFragment.class);
        Pages.tap(list, "btn_notifications");
        // Robolectric records the request instead of showing a system dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));

        // Granted: remembered, and the next tap opens the system notification settings.
        main.onRequestPermissionsResult(request.requestCode, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(AppPreferences.preferences.getBoolean("PostNotificationPermissionGranted", false));
        // Cleared so the check below sees only the activity started by the second tap.
        shadowOf(main).clearNextStartedActivities();
        Pages.tap(list, "btn_notifications");
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
    }
}
