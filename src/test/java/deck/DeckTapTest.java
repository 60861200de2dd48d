/*
 * Runs the launcher activity with the agreement accepted and media permissions granted. It then
 * finds the player page's RecorderView through ScreenRegistry and draws it once at its laid-out
 * size. One test checks that a reel is set and the pipeline is prepared before any track plays.
 * The other taps the right reel and expects both the main pager and the hub's own tab pager to
 * move.
 */
package deck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.permissions.PermissionUtil;
import app.player.PlayerFragment;
import app.preferences.AuthPrefs;
import app.core.ScreenRegistry;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import com.syterel.reelistic.Views.RecorderView.RecorderView;
import playlist.items.ReelRenderer;
import settings.SettingsFragment;
import slot.render.ReelLayer;
import touch.Finger;

/** The deck on the launcher's player page, before any track: drawn with its reels, and a tap on a reel. */
@RunWith(RobolectricTestRunner.class)
public class DeckTapTest {
    ShowcaseActivity activity;
    RecorderView deck;

    @Before public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The agreement and the permissions are set first because setup() runs the activity's
        // whole start-up at once.
        AuthPrefs.preferences.edit().putBoolean("UserAgreementAccepted", true).commit();
        shadowOf(app).grantPermissions(PermissionUtil.getUngrantedMediaPermissions(app));
        activity = Robolectric.buildActivity(ShowcaseActivity.class).setup().get();
        // Running the main looper's queued tasks lets posted work finish before the deck is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        deck = ScreenRegistry.findScreen(PlayerFragment.class).recorderView;
        // The activity has already laid out the deck, so its own width and height size the bitmap.
        deck.draw(new Canvas(Bitmap.createBitmap(deck.getWidth(), deck.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test public void theDeckDrawsAReelBeforeAnyTrack() {
        assertNotNull(deck.getReelInfo());
        assertTrue(deck.renderingPipeline.prepared);
    }

    @Test public void aTapOnAReelShowsTheHubOnItsReelsTab() {
        ReelRenderer r = deck.renderingPipeline;
        // Layer index 2 is the reel layer, as in DeckTest.
        ReelLayer reels = (ReelLayer) r.layers[2];
        // The tap falls a third of the reel size below the right reel's centre, away from the
        // centre, which DeckTest shows can hit a NAB adapter instead of the reel.
        Finger.tap(deck, reels.rightReelCenter.x * r.scale + r.offsetX,
                (reels.rightReelCenter.y + reels.reelSize / 3) * r.scale + r.offsetY);
        // In the default page order the hub is page 2 and the Reels tab its second.
        assertEquals(2, activity.mainPager.getCurrentItem());
        // Index 1 is the hub's second tab.
        assertEquals(1, ScreenRegistry.findScreen(SettingsFragment.class).viewPager.getCurrentItem());
    }
}
