/*
 * Tests of two entries on the hub's Settings tab. Picking the first of the five themes stores
 * Theme 0 and recreates the hub activity, and the new activity uses a Beige Teal style. Reset
 * writes non-default values to three preference stores and sets the keep-screen-on window flag,
 * then confirms the cleanSettings dialog. It then checks that the defaults are back, that the flag
 * is off and what the toast says.
 */
package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;
import app.dialog.MessageBoxDialog;
import app.prefs.SettingsPrefs;
import app.settings.MainSettingsFragment;
import app.settings.Settings;
import app.settings2.VisualSettings;
import app.theme.ThemeDialogFragment;
import app.core.ScreenRegistry;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import com.syterel.reelistic.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import reelistic.mod.R;

/** The theme picker and reset to defaults of the settings list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ThemeAndResetTest {
    @Test public void pickedThemeIsStoredAndTheRecreatedActivityUsesIt() {
        ShowcaseActivity main = Pages.main();
        MainSettingsFragment list = ScreenRegistry.findScreen(MainSettingsFragment.class);
        Pages.tap(list, "btn_theme");
        ThemeDialogFragment dialog = (ThemeDialogFragment) list.getChildFragmentManager().findFragmentByTag("ThemeDialogFragment");
        // The theme grid offers five themes.
        assertEquals(5, dialog.binding.gridThemes.getAdapter().getCount());

        dialog.binding.gridThemes.performItemClick(null, 0, 0); // Beige Teal; no ad is shown
        ShadowLooper.idleMainLooper();
        assertEquals(0, Settings.preferences.getInt("Theme", -1));
        // After recreation, findScreen returns the new activity, and assertNotSame shows it is not
        // the one built by Pages.main().
        ShowcaseActivity recreated = ScreenRegistry.findScreen(ShowcaseActivity.class);
        assertNotSame(main, recreated);
        int theme = recreated.getThemeResId();
        // Either Beige Teal style is accepted, as the test fixes no other setting that picks
        // between them.
        assertTrue(theme == R.style.BeigeTealTheme || theme == R.style.BeigeTealSolidColorTheme);
    }

    @Test public void resetRestoresTheDefaults() {
        ShowcaseActivity main = Pages.main();
        Settings.preferences.edit().putBoolean("AutoPause", false).putBoolean("KeepScreenOn", true).commit();
        // Each changed value's loaded flag is cleared, so the getters checked later read the
        // stored values rather than earlier ones.
        Settings.autoPauseLoaded = Settings.keepScreenOnLoaded = false;
        VisualSettings.preferences.edit().putBoolean("Rewind", false).commit();
        VisualSettings.rewindLoaded = false;
        SettingsPrefs.preferences.edit().putBoolean("LinkVUToInternalVolume", false).commit();
        SettingsPrefs.linkVuToInternalVolumeLoaded = false;
        // The flag is set on the window directly, so the test can see that reset clears it.
        main.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        MainSettingsFragment list = ScreenRegistry.findScreen(MainSettingsFragment.class);
        Pages.tap(list, "btn_reset_to_defaults");
        MessageBoxDialog box = (MessageBoxDialog) list.getChildFragmentManager().findFragmentByTag("cleanSettings");
        box.positiveButton.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(Settings.getAutoPauseEnabled());
        assertFalse(Settings.isKeepScreenOn());
        assertTrue(VisualSettings.isRewind());
        assertTrue(SettingsPrefs.preferences.getBoolean("LinkVUToInternalVolume", false));
        // Masking the flags with FLAG_KEEP_SCREEN_ON gives 0 only if reset removed it.
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals("Settings reset to defaults", ShadowToast.getTextOfLatestToast());
    }
}
