/*
 * Helpers shared by the settings tests. main() builds the hub activity with permissions granted,
 * the agreement accepted and the Settings tab stored as the start page. intent() and open() build
 * and start a SettingActivity for one section, and page() returns its preference fragment. keys,
 * row, tap and longPress work on that fragment's list by preference key. Every action idles the
 * main looper, so any dialog or activity it causes exists before a test asserts on it.
 */
package prefs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import app.preferences.AuthPrefs;
import app.preferences.PreferenceFragmentBase;
import app.settings3.SettingsSection;
import com.syterel.layouts.Preferences.SettingActivity;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import reelistic.mod.R;

/** Opens the app's screens and taps preference entries the way a user does. */
final class Pages {
    /** The main activity (hub on its Settings tab) after the agreement was accepted and the media permissions granted. */
    static ShowcaseActivity main() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        AuthPrefs.preferences.edit().putBoolean("UserAgreementAccepted", true).commit();
        AuthPrefs.agreementAnswered = false;
        // The hub opens on its Settings tab.
        AppPreferences.preferences.edit().putInt("PageSettings", 0).commit();
        // The loaded flag is cleared together with the stored page, so the freshly written value
        // is the one used.
        AppPreferences.settingsPageLoaded = false;
        ShowcaseActivity main = Robolectric.buildActivity(ShowcaseActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    static Intent intent(String title, SettingsSection type) {
        // Title and Type are the two extras on the intents the settings list itself starts;
        // SettingsListTest checks Title.
        return new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("Title", title).putExtra("Type", type);
    }

    static SettingActivity open(Intent intent) {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static PreferenceFragmentBase page(SettingActivity activity) {
        // The page is the fragment placed in the R.id.settings_page container.
        return (PreferenceFragmentBase) activity.getSupportFragmentManager().findFragmentById(R.id.settings_page);
    }

    /** The keys of the rows the page's list shows. */
    static List<String> keys(PreferenceFragmentBase page) {
        ArrayList<String> keys = new ArrayList<>();
        // The keys come from the adapter, so they are the shown rows in their order; the cast
        // fails if a row is not a Preference.
        ListAdapter adapter = page.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            keys.add(((Preference) adapter.getItem(i)).getKey());
        return keys;
    }

    static int row(PreferenceFragmentBase page, String key) {
        int row = keys(page).indexOf(key);
        // Fails with the key's name instead of passing -1 on as a row.
        if (row < 0) throw new AssertionError("no row " + key);
        return row;
    }

    static void tap(PreferenceFragmentBase page, String key) {
        int row = row(page, key);
        // Clicks with a null view, using the row as both position and id; this reaches the list's
        // item click listener.
        page.listView.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    static void longPress(PreferenceFragmentBase page, String key) {
        ListView list = page.listView;
        int row = row(page, key);
        // Calls the long-click listener directly with a null view; it must be set on the list, or
        // this throws.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        ShadowLooper.idleMainLooper();
    }
}
