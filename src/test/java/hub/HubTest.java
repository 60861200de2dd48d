/*
 * Drives the settings hub inside the launcher activity. setUp resets the settings holders' caches,
 * accepts the agreement, grants media permissions and makes AsyncTasks run inline. showHub stores
 * the starting tab, builds the activity and moves the main pager to the hub. Helpers find a tab
 * fragment by class, click grid items, drain the intents the app started as services, and dispatch
 * raw touches. Tests check tab order and how the tab is remembered. They also check that recorder,
 * speed, reel and NAB adapter choices reach both the preferences and the deck. The rest cover
 * volume and mute commands and equalizer bands and presets on a simulated audio session.
 */
package hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.UUID;

import app.broadcast.BroadcastPrefix;
import app.dialog.EqPresetListFragment;
import app.meter.ScrollSpeed;
import app.model2.ReelInfo;
import app.pages.RecorderListFragment;
import app.pages.ReelsPage;
import app.pages.VolumePage;
import app.permissions.PermissionUtil;
import app.pager.PlayerPagerAdapter;
import app.player.PlayerFragment;
import app.preferences.AuthPrefs;
import app.settings.Settings;
import app.settings2.RecorderSettings;
import app.settings2.VisualSettings;
import app.core.ScreenRegistry;
import app.util.PlayerMath;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import com.syterel.reelistic.App;
import com.syterel.reelistic.MediaPlayer.MediaPlayerService;
import com.syterel.reelistic.Views.EQView;
import database.PlaylistDatabase;
import eq.EqPreset;
import prefs.AppPreferences;
import reelistic.mod.R;
import settings.SettingsFragment;
import com.syterel.views.Views.SeekBars.LabeledSeekBar;

/** The settings hub (third page of the main pager) and its Reels, Recorders and Volume/EQ tabs. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    /**
     * Static, so it keeps counting across the tests in this class; each equalizer test takes a new
     * id with ++session, the first being 101.
     */
    static int session = 100;
    Application app;
    ActivityController<ShowcaseActivity> controller;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The stores cache what they read; each test starts from its own empty preferences.
        Settings.resetDefaults();
        AppPreferences.settingsPageLoaded = false;
        // Clearing these flags makes each holder re-read the preferences that resetDefaults has
        // just reset.
        RecorderSettings.recorderLoaded = RecorderSettings.reelLoaded = RecorderSettings.nabAdapterIdLoaded = false;
        VisualSettings.reelSpeedLoaded = VisualSettings.randomizeReelsLoaded = VisualSettings.randomizeNabLoaded = false;
        AuthPrefs.preferences.edit().putBoolean("UserAgreementAccepted", true).commit();
        shadowOf(app).grantPermissions(PermissionUtil.getUngrantedMediaPermissions(app));
        // AsyncTask work runs on the calling thread as soon as it is executed, so its results
        // exist before the test goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the main activity on the hub page with the given tab. */
    SettingsFragment showHub(int tab) {
        // The hub reads its starting tab from "PageSettings", so the key has to be written before
        // the activity is built.
        AppPreferences.preferences.edit().putInt("PageSettings", tab).commit();
        controller = Robolectric.buildActivity(ShowcaseActivity.class).setup();
        // In the default order the hub is page 2, otherwise page 0; false skips the smooth scroll.
        controller.get().mainPager.setCurrentItem(Settings.isDefaultOrder() ? 2 : 0, false);
        idle();
        return ScreenRegistry.findScreen(SettingsFragment.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T> T tab(SettingsFragment hub, Class<T> cls) {
        // Only the hub's direct child fragments are searched; the result is null if none is of
        // that class.
        for (Fragment page : hub.getChildFragmentManager().getFragments())
            if (cls.isInstance(page)) return cls.cast(page);
        return null;
    }

    static void choose(GridView grid, int position) {
        // An item view is built from the adapter for the click; the id passed is the position
        // itself.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /** The intents sent to the service since the last call, oldest first. */
    ArrayList<Intent> sent() {
        ArrayList<Intent> intents = new ArrayList<>();
        // Each getNextStartedService call removes one intent, so the loop drains the queue and a
        // later call sees only newer intents.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) intents.add(intent);
        return intents;
    }

    static Intent find(ArrayList<Intent> intents, String action) {
        // Only the part after the last dot has to match, so whatever prefix the action carries is
        // ignored.
        for (Intent intent : intents) if (intent.getAction().endsWith("." + action)) return intent;
        return null;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event goes straight to dispatchTouchEvent with matching down and event times.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test public void hubIsThePageAfterThePlayerAndRemembersItsTab() {
        SettingsFragment hub = showHub(2);
        assertTrue(((PlayerPagerAdapter) controller.get().mainPager.getAdapter()).pageViews.get(2) instanceof SettingsFragment);
        // Four tabs, from Settings to Volume, with the stored tab 2 restored.
        assertEquals(4, hub.tabStrip.getChildCount());
        assertEquals("Settings", ((TextView) hub.tabStrip.getChildAt(0)).getText().toString());
        assertEquals("Volume", ((TextView) hub.tabStrip.getChildAt(3)).getText().toString());
        assertEquals(2, hub.viewPager.getCurrentItem());
        hub.tabStrip.getChildAt(3).performClick();
        idle();
        assertTrue(tab(hub, VolumePage.class) != null && hub.viewPager.getCurrentItem() == 3);
        // Pausing the activity is what writes the current tab, 3, back to "PageSettings".
        controller.pause();
        assertEquals(3, AppPreferences.preferences.getInt("PageSettings", -1));
    }

    @Test public void swappedPageOrderPutsTheHubFirstWithReversedTabs() {
        // DefaultOrder is written before the hub is built, which puts the hub at page 0 and Volume
        // as its first tab.
        Settings.preferences.edit().putBoolean("DefaultOrder", false).commit();
        SettingsFragment hub = showHub(0);
        assertTrue(((PlayerPagerAdapter) controller.get().mainPager.getAdapter()).pageViews.get(0) instanceof SettingsFragment);
        assertEquals("Volume", ((TextView) hub.tabStrip.getChildAt(0)).getText().toString());
        assertNotNull(tab(hub, VolumePage.class));
    }

    @Test public void choosingARecorderStoresItAndReachesTheDeck() {
        RecorderListFragment page = tab(showHub(2), RecorderListFragment.class);   // position = recorder id
        // Building the item view and then idling lets the recorder preview image load.
        View item = page.gridView.getAdapter().getView(1, null, page.gridView);
        idle();
        assertNotNull(((ImageView) item.findViewById(R.id.image)).getDrawable());   // the preview loaded
        choose(page.gridView, 1);
        // The stored id and the deck's recorder id must both become 1.
        assertEquals(1, RecorderSettings.preferences.getInt("RecorderId", -1));
        assertEquals(1, ScreenRegistry.findScreen(PlayerFragment.class).recorderView.getRecorderInfo().id);
    }

    @Test public void speedChipsStoreTheSpeedAndDisabledSpeedsCannotBeChosen() {
        RecorderListFragment page = tab(showHub(2), RecorderListFragment.class);   // recorder 3 takes 10.5" reels
        ToggleButton slowest = page.rootView.findViewById(R.id.chip_1ins);
        // On the recorder restored here, the slowest chip is disabled, and a raw down and up on it
        // leave the speed at Auto.
        assertFalse(slowest.isEnabled());
        touch(slowest, MotionEvent.ACTION_DOWN, 1, 1);
        touch(slowest, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(ScrollSpeed.Auto, VisualSettings.getReelSpeed());

        page.rootView.findViewById(R.id.chip_7ins).performClick();
        // The speed is stored as the enum's ordinal under "ReelSpeed".
        assertEquals(ScrollSpeed.Speed_7_5_ins.ordinal(), VisualSettings.preferences.getInt("ReelSpeed", -1));
        assertTrue(((ToggleButton) page.rootView.findViewById(R.id.chip_7ins)).isChecked());
        choose(page.gridView, 0);                                                   // a 7" recorder
        // After switching to recorder 0, the 15 ips chip is disabled and the slowest chip is
        // enabled.
        assertFalse(page.rootView.findViewById(R.id.chip_15ins).isEnabled());
        assertTrue(slowest.isEnabled());
    }

    @Test public void choosingAReelStoresItAndTheRandomizeTogglesAreStored() {
        ReelsPage page = tab(showHub(1), ReelsPage.class);
        // The reel at position 1 is read before the click so its id can be compared with what gets
        // stored.
        ReelInfo reel = (ReelInfo) page.reels7Grid.getItemAtPosition(1);
        choose(page.reels7Grid, 1);
        assertEquals(reel.id, RecorderSettings.preferences.getInt("ReelId", -1));
        assertEquals(reel.id, ScreenRegistry.findScreen(PlayerFragment.class).recorderView.getReelInfo().id);

        // Whatever the current value, one click has to store its opposite.
        boolean randomize = VisualSettings.isRandomizeReels();
        page.randomizeReelsLayout.performClick();
        assertEquals(!randomize, Settings.preferences.getBoolean("RandomizeReels", randomize));
        page.randomizeNabLayout.performClick();
        // The default of true means a missing key fails this check; one click has to store false.
        assertFalse(Settings.preferences.getBoolean("RandomizeNabAdapters", true));
    }

    @Test public void nabAdaptersAreOfferedOnlyWithA10InchReel() {
        SettingsFragment hub = showHub(1);
        ReelsPage page = tab(hub, ReelsPage.class);
        choose(page.reels10Grid, 0);
        // With a 10.5" reel chosen, the adapter grid shows two adapters; choosing index 1 stores 1
        // and gives the deck adapter id 1.
        assertEquals(View.VISIBLE, page.nabAdaptersGrid.getVisibility());
        assertEquals(View.GONE, page.nabAdaptersNotFitView.getVisibility());
        assertEquals(2, page.nabAdaptersGrid.getCount());
        choose(page.nabAdaptersGrid, 1);
        assertEquals(1, RecorderSettings.preferences.getInt("NabAdapterId", -1));
        assertEquals(1, ScreenRegistry.findScreen(PlayerFragment.class).recorderView.getNabAdapterInfo().id);

        choose(page.reels7Grid, 0);
        // Choosing a 7" reel hides the adapter grid, and clicking the not-fit view shows a toast
        // asking for a 10.5" reel.
        assertEquals(View.GONE, page.nabAdaptersGrid.getVisibility());
        page.nabAdaptersNotFitView.performClick();
        assertEquals(app.getString(R.string.parts_nab_adapters_select_reel, app.getString(R.string.reel_size_10)),
                ShadowToast.getTextOfLatestToast());

        RecorderSettings.setRecorderId(0);                                          // takes 7" reels only
        // With recorder 0, the 10.5" not-fit view is visible, and clicking it moves the hub to tab
        // 2.
        assertEquals(View.VISIBLE, page.reels10NotFitView.getVisibility());
        page.reels10NotFitView.performClick();
        assertEquals(2, hub.viewPager.getCurrentItem());                            // to the Recorders tab
    }

    @Test public void knobAndMuteSendVolumeCommands() {
        // Mute is stored before the hub is built, so the page starts muted.
        Settings.setMuted(true);
        VolumePage page = tab(showHub(3), VolumePage.class);
        // Drains the intents sent during start-up, so the next call returns only those caused by
        // the touch.
        sent();
        // Released at the right of the knob's centre: 90 degrees, 0.8 of the sweep. It unmutes first.
        touch(page.volumeView, MotionEvent.ACTION_UP, page.volumeView.centerX + 100, page.volumeView.centerY);
        ArrayList<Intent> intents = sent();
        assertFalse(find(intents, "SET_VOLUME_MUTE").getBooleanExtra("KEY_VOLUME_MUTE", true));
        // The volume sent is PlayerMath.volumeGain(0.8f), while the stored volume stays 0.8; both
        // are checked to within 1e-4.
        assertEquals(PlayerMath.volumeGain(0.8f), find(intents, "SET_VOLUME").getFloatExtra("KEY_VOLUME", 0), 1e-4);
        assertEquals(0.8f, Settings.getVolume(), 1e-4);
        assertFalse(Settings.isMuted());

        page.muteToggle.performClick();
        // The mute click sends KEY_VOLUME_MUTE true, and the setting follows.
        assertTrue(find(sent(), "SET_VOLUME_MUTE").getBooleanExtra("KEY_VOLUME_MUTE", false));
        assertTrue(Settings.isMuted());

        page.bassBoostToggle.performClick();                                               // no bass boost here
        assertEquals(app.getString(R.string.bassboost_can_be_unavailable), ShadowToast.getTextOfLatestToast());
    }

    /** The Volume tab with the equalizer on for a new player session, bands -15..15 dB. */
    EQView equalizerShown() throws Exception {
        // Registers an equalizer descriptor with the audio effect shadow so that an equalizer can
        // be created under Robolectric.
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_EQUALIZER.toString(),
                UUID.randomUUID().toString(), AudioEffect.EFFECT_INSERT, "Equalizer", "test"));
        // UseEQ is written before the hub is built so the Volume page starts with the equalizer
        // on.
        Settings.preferences.edit().putBoolean("UseEQ", true).commit();
        VolumePage page = tab(showHub(3), VolumePage.class);
        // The service attaches the effects to its new player's session, then broadcasts the id.
        Robolectric.buildService(MediaPlayerService.class).get().onAudioSessionReady(++session);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BroadcastPrefix.withPrefix(
                "broadcasting.SERVICE_SESSION_ID")).putExtra("KEY_SERVICE_SESSION_ID", session));
        idle();
        // Robolectric's equalizer has no level range; the device's is set through the effect.
        ByteBuffer key = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(Equalizer.PARAM_LEVEL_RANGE);
        ByteBuffer range = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -1500).putShort((short) 1500);
        // setParameter is called through reflection on the equalizer held by App.effects.
        AudioEffect.class.getMethod("setParameter", byte[].class, byte[].class)
                .invoke(App.effects.equalizer.equalizer, key.array(), range.array());
        // Refreshing makes the view pick up the range just set.
        page.eqView.refresh();
        return page.eqView;
    }

    @Test public void movingABandSliderSetsThatBandOfTheEqualizer() throws Exception {
        EQView eq = equalizerShown();
        assertEquals(session, App.effects.equalizer.sessionId);
        assertEquals(App.effects.equalizer.equalizer.getNumberOfBands(), eq.bandLayout.getChildCount());
        LabeledSeekBar band = (LabeledSeekBar) eq.bandLayout.getChildAt(2);
        // With the -1500..1500 range, progress 2100 maps to a level of 2100 - 1500 = 600
        // millibels.
        band.setProgress(2100);
        assertEquals(600, App.effects.equalizer.equalizer.getBandLevel((short) 2));
        // Settings stores the same level for band 2; 0 is the default used if none were stored.
        assertEquals(600, Settings.getBandLevel((short) 2, (short) 0));
    }

    @Test public void aPresetSavedByNameIsListedAfterARestartAndCanBeDeleted() throws Exception {
        EQView eq = equalizerShown();
        ((LabeledSeekBar) eq.bandLayout.getChildAt(0)).setProgress(1800);
        eq.findViewById(R.id.btn_save_preset).performClick();
        idle();
        // The name prompt is a DialogFragment found by its tag in the activity's fragment manager.
        DialogFragment ask = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("askEQPresetName");
        ((TextView) ask.requireDialog().findViewById(R.id.ed_value)).setText("Warm");
        ask.requireDialog().findViewById(R.id.positive_button).performClick();
        idle();

        // Recreating the activity shows the preset outlives the activity, not just one screen's
        // memory.
        controller.recreate();
        idle();
        eq = tab(ScreenRegistry.findScreen(SettingsFragment.class), VolumePage.class).eqView;
        eq.findViewById(R.id.txt_preset).performClick();
        idle();
        EqPresetListFragment chooser = (EqPresetListFragment) controller.get().getSupportFragmentManager().findFragmentByTag("choosePreset");
        ListView list = chooser.listView;                       // user presets first; this device has no others
        assertEquals(1, list.getCount());
        EqPreset saved = (EqPreset) list.getItemAtPosition(0);
        assertEquals("Warm", saved.name);
        assertTrue(saved.bandValues.startsWith("300;"));

        // The row's delete button opens a confirmation dialog in the chooser's child fragment
        // manager.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_del).performClick();
        idle();
        DialogFragment confirm = (DialogFragment) chooser.getChildFragmentManager().findFragmentByTag("deleteUserEQPreset");
        confirm.requireDialog().findViewById(R.id.positive_button).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        // The user_eq_presets table must be empty too, so the deletion reached the database;
        // try-with-resources closes the cursor.
        try (Cursor rows = new PlaylistDatabase(app).getReadableDatabase().query("user_eq_presets", null, null, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }
}
