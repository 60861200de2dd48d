/*
 * Checks that static settings holders read their defaults, write into preference files they share
 * with other holders, and notify their registered listeners. setUp gives each holder a named
 * SharedPreferences file. Settings and VisualSettings share one file, and AppPreferences and
 * RecorderSettings share another. setUp then clears the cached loaded flags, the cached values and
 * the listener lists, so each test starts from the files alone. A write through one holder is then
 * checked by reading the raw key through its partner.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.meter.ScrollSpeed;
import app.meter.UpdateRate;
import app.model2.RecorderInfo;
import app.preferences.AuthPrefs;
import app.prefs.SettingsPrefs;
import app.settings.Settings;
import app.settings2.RecorderSettings;
import app.settings2.VisualSettings;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import prefs.AppPreferences;
import reelistic.mod.R;
import texture.TextureQuality;

/** Holders sharing a preferences file see each other's values; listeners hear of changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsStoresTest {
    /**
     * Records what each listener received, in call order; listenersAreTold compares the whole
     * list, so both the order and the count of calls matter.
     */
    final ArrayList<Object> heard = new ArrayList<>();

    @Before public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The chained assignment gives both holders the same SharedPreferences instance, which is
        // why a value written through Settings can be read through VisualSettings.preferences.
        Settings.preferences = VisualSettings.preferences = app.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        AppPreferences.preferences = RecorderSettings.preferences = app.getSharedPreferences("AutoSettings", Context.MODE_PRIVATE);
        AuthPrefs.preferences = app.getSharedPreferences("AuthorizationSettings", Context.MODE_PRIVATE);
        SettingsPrefs.preferences = app.getSharedPreferences("TroubleshootingSettings", Context.MODE_PRIVATE);
        // The holders cache what they read behind these flags; clearing them makes the next getter
        // consult the preferences instead of returning a value left over from an earlier test.
        Settings.impressionThemeLoaded = VisualSettings.themeLoaded = false;
        VisualSettings.animationQualityLoaded = VisualSettings.textureQualityLoaded = VisualSettings.reelSpeedLoaded = false;
        VisualSettings.animationQuality = null;
        VisualSettings.textureQuality = null;
        AuthPrefs.agreementAnswered = false;
        // Nulling each list drops the listeners registered by earlier tests, so heard holds only
        // this test's callbacks.
        VisualSettings.reelSpeedListeners.listeners = null;
        VisualSettings.textureListeners.listeners = null;
        VisualSettings.animationListeners.listeners = null;
        RecorderSettings.recorderListeners.listeners = null;
    }

    @Test public void defaultsAndSharedFiles() {
        // The theme must be read before the ImpressionTheme check below, because that key only
        // gets written as a side effect of this read.
        assertEquals(4, VisualSettings.getTheme()); // stored index 3 by default: JeansBrass
        // The first theme read seeds the impression theme, which Settings keeps in the same file.
        assertEquals(R.style.JeansBrassSolidColorTheme, Settings.preferences.getInt("ImpressionTheme", -1));
        // No texture quality is stored and the flag is cleared, so the getter has to fall back to
        // Mid.
        assertEquals(TextureQuality.Mid, VisualSettings.getTextureQuality());
        assertFalse(AuthPrefs.isAgreementAccepted());
        assertEquals(0, AppPreferences.getLaunchCount());

        // Settings writes the "Shuffle" key and VisualSettings' preferences read it back, which
        // holds only because the two share one file.
        Settings.setShuffle(true);
        assertTrue(VisualSettings.preferences.getBoolean("Shuffle", false));
        RecorderSettings.setRecorderId(4);
        assertEquals(4, AppPreferences.preferences.getInt("RecorderId", -1));
        // The raw key is written directly, not through a setter; the agreementAnswered flag
        // cleared in setUp lets isAgreementAccepted see the new value.
        AuthPrefs.preferences.edit().putBoolean("UserAgreementAccepted", true).commit();
        assertTrue(AuthPrefs.isAgreementAccepted());
        // Two calls returning equal ids shows the install id is kept once made rather than
        // produced again on each call.
        assertEquals(AuthPrefs.getInstallId(), AuthPrefs.getInstallId());
    }

    @Test public void listenersAreTold() {
        VisualSettings.reelSpeedListeners.add(() -> heard.add("speed"));
        VisualSettings.textureListeners.add(() -> heard.add("texture"));
        // The method reference receives the UpdateRate value itself, so the expected list holds
        // UpdateRate.Low rather than a string.
        VisualSettings.animationListeners.add(heard::add);
        app.permissions.RecorderSettings.recorders = new ArrayList<>();
        // A recorder whose first argument, the id, is 2 is placed in the list before
        // setRecorderId(2); the listener records recorder.id, which the final assertion expects as
        // (byte) 2.
        app.permissions.RecorderSettings.recorders.add(new RecorderInfo((byte) 2, 0, 0, 0, 0, 0, 0));
        RecorderSettings.recorderListeners.add(recorder -> heard.add(recorder.id));

        VisualSettings.setReelSpeed(ScrollSpeed.Auto);
        VisualSettings.setReelSpeed(ScrollSpeed.Auto); // told even when unchanged
        VisualSettings.setTextureQuality(TextureQuality.High);
        VisualSettings.setTextureQuality(TextureQuality.High); // told only on a change
        VisualSettings.setAnimationQuality(UpdateRate.Low);
        RecorderSettings.setRecorderId(2);
        // Two speed entries for two identical sets, but one texture entry for two identical sets:
        // this pins both notification rules at once.
        assertEquals(java.util.Arrays.asList("speed", "speed", "texture", UpdateRate.Low, (byte) 2), heard);
        // TextureQuality.High is stored as the int 3 under "TextureQuality", in the same file
        // Settings reads.
        assertEquals(3, Settings.preferences.getInt("TextureQuality", -1));
    }
}
