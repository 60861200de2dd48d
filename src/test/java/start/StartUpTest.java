/*
 * Robolectric tests of what the launcher shows and asks for at start-up: the agreement dialog, the
 * media permission request, the rate-us and other-apps prompts, the interstitial and the
 * record-audio request. Each test first writes stored preferences or grants permissions, then
 * launches ShowcaseActivity and idles the main looper so that posted dialogs appear. It then finds
 * dialogs by their fragment tag and taps their views. setUp resets statics that cache stored
 * answers so they match the empty preferences each test begins with.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.analytics.PlayerCommands;
import app.core.ComponentRegistry;
import app.dialog.AgreementDialogFragment;
import app.dialog.RateUsDialog;
import app.dialog.TryOtherAppsDialog;
import app.dialog.TryOtherAppsNotificationDialog;
import app.permissions.PermissionUtil;
import app.player.PlayerFragment;
import app.preferences.AuthPrefs;
import app.settings.Settings;
import app.util.NetworkStatus;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import java.util.ArrayList;
import media.Track;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPreferences;
import quickaction.QuickPopup;
import reelistic.mod.R;
import service.ServiceRunner;
import touch.Finger;

/** The launcher's start-up flow: agreement, media permission, prompts, interstitial. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    Application app;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The stores cache what they read; each test starts from its own empty preferences.
        AuthPrefs.agreementAnswered = false;
        NetworkStatus.adFree = false;
    }

    /** Found before the service commands, so it sees what the screens send to the player. */
    static class RecordingCommands implements PlayerCommands {
        /**
         * Holds the actions in the order the screens sent them; chooseTrack and dispose are not
         * needed by the tests and do nothing.
         */
        final ArrayList<String> actions = new ArrayList<>();
        @Override public void sendAction(String action) { actions.add(action); }
        @Override public void chooseTrack(Track track) {}
        @Override public void dispose() {}
    }

    /**
     * Idling runs the work the activity posted during setup, such as showing a dialog, before the
     * test looks for it.
     */
    ShowcaseActivity launch() {
        ShowcaseActivity activity = Robolectric.buildActivity(ShowcaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Stores the agreement as accepted and grants the media permissions still missing, so a launch
     * begins past the agreement with media access already granted.
     */
    void acceptAgreementEarlier() {
        AuthPrefs.preferences.edit().putBoolean("UserAgreementAccepted", true).commit();
        shadowOf(app).grantPermissions(PermissionUtil.getUngrantedMediaPermissions(app));
    }

    static Fragment shown(ShowcaseActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Taps a view, found by id, inside the window of a dialog fragment's dialog.
     */
    static void click(Fragment dialog, int id) {
        Finger.tap(((DialogFragment) dialog).requireDialog().findViewById(id));
    }

    @Test public void firstStartShowsTheAgreement() {
        ShowcaseActivity activity = launch();
        assertTrue(shown(activity, "Privacy Policy Agreement") instanceof AgreementDialogFragment);
        // The pager holds three pages, and the activity starts on the player page.
        assertEquals(3, activity.mainPager.getAdapter().getCount());
        assertEquals(ShowcaseActivity.PAGE_PLAYER, activity.getCount());
    }

    @Test public void theAgreementsLastLinkOpensThePrivacyPolicy() {
        AgreementDialogFragment dialog = (AgreementDialogFragment) shown(launch(), "Privacy Policy Agreement");
        TextView message = dialog.rootView.findViewById(R.id.txtMessage);
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        // The message carries three links, and the third is the privacy policy.
        assertEquals(3, links.length);
        assertEquals("https://docs.example/privacy-policy/pub", links[2].getURL());
    }

    @Test public void unansweredAgreementShowsAgainAfterRecreation() {
        ActivityController<ShowcaseActivity> controller = Robolectric.buildActivity(ShowcaseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating the activity while the agreement is unanswered must show the agreement again
        // and must not count as a second launch.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(controller.get(), "Privacy Policy Agreement") instanceof AgreementDialogFragment);
        assertEquals(1, AppPreferences.getLaunchCount());          // a recreation is no new launch
    }

    @Test public void acceptAsksForMediaAndGrantLeadsToPermissionsReady() {
        RecordingCommands commands = new RecordingCommands();
        // Inserted at index 0 so the registry finds it ahead of the service's commands.
        ComponentRegistry.instances.add(0, commands);
        ShowcaseActivity activity = launch();
        click(shown(activity, "Privacy Policy Agreement"), R.id.positive_button);
        assertTrue(AuthPrefs.isAgreementAccepted());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(71001, request.requestCode);
        // The service is not asked for its state until the media permission is granted.
        assertFalse(commands.actions.contains("GET_STATE"));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        assertTrue(commands.actions.contains("GET_STATE"));   // onPermissionsReady asks the service for its state
    }

    @Test public void touchOutsideLeavesTheAgreementShowing() {
        Dialog dialog = ((DialogFragment) shown(launch(), "Privacy Policy Agreement")).requireDialog();
        View window = dialog.getWindow().getDecorView();
        // The tap lands 100 beyond the window's bottom-right corner, outside the dialog, which
        // must stay open.
        Finger.tap(window, window.getWidth() + 100, window.getHeight() + 100);
        assertTrue(dialog.isShowing());
    }

    @Test public void declineClosesTheApp() {
        ShowcaseActivity activity = launch();
        click(shown(activity, "Privacy Policy Agreement"), R.id.negative_button);
        assertFalse(AuthPrefs.isAgreementAccepted());
        assertTrue(activity.isFinishing());
    }

    @Test public void laterStartAsksForMediaAndADenialShowsTheToast() {
        // Only the agreement is stored, not the permission, so the launch skips the dialog but
        // still requests media access with the same request code as after accepting.
        AuthPrefs.preferences.edit().putBoolean("UserAgreementAccepted", true).commit();
        ShowcaseActivity activity = launch();
        assertNull(shown(activity, "Privacy Policy Agreement"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(71001, request.requestCode);

        int[] denied = new int[request.requestedPermissions.length];
        // Every permission is denied; the toast names the app by its label.
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        String label = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        assertEquals(app.getString(R.string.read_external_storage_permission_denied_full, label),
                ShadowToast.getTextOfLatestToast());
    }

    @Test public void keepScreenOnStoredHoldsTheScreenOnFromTheStart() {
        acceptAgreementEarlier();
        Settings.preferences.edit().putBoolean("KeepScreenOn", true).commit();
        // Cleared so that the setting is read from the preference just written and not from a
        // cached value.
        Settings.keepScreenOnLoaded = false;
        int flags = launch().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test public void exitFromThePlayerMenuEndsTheScreen() {
        acceptAgreementEarlier();
        ShowcaseActivity activity = launch();
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PlayerFragment).findFirst().get();
        Finger.tap(player.menuButton);
        QuickPopup menu = (QuickPopup) player.menuPopup.popup;
        // The third menu item is Exit; the runner's pump delivers its started command to the
        // service, which then has the activity finish.
        Finger.tap(menu.getListView().getChildAt(2).findViewById(R.id.panel));   // Exit

        new ServiceRunner().pump();
        assertTrue(activity.isFinishing());
    }

    @Test public void rateUsShowsOnEvery37thLaunchOnceAllowed() {
        acceptAgreementEarlier();
        // A stored count of 36 makes this start launch 37.
        AppPreferences.preferences.edit().putInt("LaunchCount", 36).commit();
        assertNull(shown(launch(), "RateUsDialog"));                 // launch 37, but "Rated" keeps its default
        AppPreferences.preferences.edit().putInt("LaunchCount", 36).putBoolean("Rated", false).commit();
        assertTrue(shown(launch(), "RateUsDialog") instanceof RateUsDialog);   // launch 37
        // A stored count of 37 makes this launch 38, which falls between prompts.
        AppPreferences.preferences.edit().putInt("LaunchCount", 37).commit();
        assertNull(shown(launch(), "RateUsDialog"));                 // launch 38
    }

    @Test public void otherAppsPromptShowsOnEvery26thLaunchOnceAllowed() {
        acceptAgreementEarlier();
        // A stored count of 25 makes this launch 26, and OtherAppsReviewed is set to false so the
        // prompt can show.
        AppPreferences.preferences.edit().putInt("LaunchCount", 25).putBoolean("OtherAppsReviewed", false).commit();
        Fragment dialog = shown(launch(), "TryOtherAppsNotificationDialog");
        assertTrue(dialog instanceof TryOtherAppsNotificationDialog);
        assertEquals(3, ((TryOtherAppsDialog) dialog).viewPager.getAdapter().getCount());
        click(dialog, R.id.negative_button);                          // "don't show again"
        assertTrue(AppPreferences.preferences.getBoolean("OtherAppsReviewed", false));
    }

    @Test public void interstitialFallsThroughWhenNoAdLoads() {
        acceptAgreementEarlier();
        ShowcaseActivity activity = launch();
        assertNull(activity.interstitialAd);
        final ArrayList<Boolean> results = new ArrayList<>();
        // With no ad loaded, the callback runs once, straight away, with false.
        activity.showInterstitial(results::add);
        assertEquals(1, results.size());
        assertFalse(results.get(0));
    }

    @Test public void recordAudioAwayFromThePlayerUsesTheJumpingCode() {
        acceptAgreementEarlier();
        ShowcaseActivity activity = launch();
        // On the player page, where the launcher starts, the request code is 54001; after
        // switching to page 0 it is 54002.
        activity.requestRecordAudioPermission();
        assertEquals(54001, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.pageNavigator.selectPage(0);
        activity.requestRecordAudioPermission();
        assertEquals(54002, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Granting the 54002 request brings the pager back to the player page.
        activity.onRequestPermissionsResult(54002, new String[]{"android.permission.RECORD_AUDIO"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ShowcaseActivity.PAGE_PLAYER, activity.getCount());
    }
}
