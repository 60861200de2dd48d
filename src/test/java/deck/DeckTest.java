/*
 * Exercises the RecorderView that DeckHarness sets up. It covers each recorder's layers and
 * overlays, reel rotation in play, wind and stop, tape pack sizes against position, and rebuilds
 * after a speed or zoom change. It also steps key state machines frame by frame, hit-tests taps,
 * and checks the catalogue and reel-selection rules. Most tests call show, draw, then read fields
 * of the rendering pipeline; time-based checks move the shadow clock through turn.
 */
package deck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import app.anim.step.StepQueue;
import app.bitmap.BitmapTileUtils;
import app.button.BasicButton;
import app.button.ButtonState;
import app.button.KeyButton;
import app.button.PostTriggerButton;
import app.meter.ScrollSpeed;
import app.meter.ZoomMode;
import app.model2.ReelInfo;
import app.playback.Direction;
import app.reel.ReelConfig;
import app.reel3.ReelManager;
import app.settings2.VisualSettings;
import app.pages.PartsCatalog;
import phase.GamePhase;
import playlist.items.ItemCollection;
import playlist.items.ReelRenderer;
import reel.render.ReelFactory;
import reellayers.ExtraLayer;
import slot.render.ReelLayer;

/** The drawn deck: layers, reel motion, keys, taps on its parts, and the reel catalogue. */
public class DeckTest extends DeckHarness {
    @Test public void drawsTheFiveLayersOfEachRecorder() {
        // 15 ips is set before the loop, so showing the 7" recorders has to reset it; the check
        // follows the loop.
        VisualSettings.setReelSpeed(ScrollSpeed.Speed_15_ins);
        for (int i = 0; i < RECORDERS.length; i++) {
            show(i);
            ReelRenderer r = view.renderingPipeline;
            assertTrue(r.prepared);
            assertEquals(5, r.layers.length);
            // The compositor is expected to hold one item for each overlay the view reports.
            assertEquals(view.getOverlays().size(), r.compositor.items.size());
            assertNotNull(BitmapTileUtils.findTile(r.compositor.items, 1));
            assertNotNull(BitmapTileUtils.findTile(r.compositor.extraItems, 23));
            // Layer 4 holds two hit records on every recorder; tapsFindReelsHubMetersAndBody uses
            // the first one as the meter target.
            assertEquals(2, ((ExtraLayer) r.layers[4]).hitRecords.size());
            // The reel picked by show has the recorder's largest size as its stage.
            assertEquals(RECORDERS[i][1], view.getReelInfo().stage);
        }
        // The 7" recorders cannot run at 15 ips, so the speed went back to Auto.
        assertEquals(ScrollSpeed.Auto, VisualSettings.getReelSpeed());
        assertTrue(errors.toString(), errors.isEmpty());
    }

    @Test public void reelsTurnWhilePlayingWind30TimesFasterAndStop() {
        show(1);
        // The phase is set to Play before startPlayback so the reels turn at play speed.
        view.reelState = GamePhase.Play;
        view.startPlayback(true);
        // Degrees turned in 20 ms at play speed; it must be positive for the ratio below to mean
        // anything.
        float play = turn(20);
        assertTrue(play > 0);

        view.playInDirection(Direction.Forward);
        // Winding registers a BasicButton in the effect pool's StepQueue, the key animation for
        // the wind.
        assertNotNull(((StepQueue) view.animationPipeline.effectPool.registry).find(BasicButton.class));
        draw();
        // With a delta of 1, any ratio from 29 to 31 passes: for example, 2 degrees in play and 60
        // while winding.
        assertEquals(30, turn(20) / play, 1);
        // Rewinding backwards turns the reels back.
        view.playInDirection(Direction.Backward);
        draw();
        // turn reports 0 to 360, so a small backward turn reads as nearly 360; hence the check for
        // more than 180.
        assertTrue(turn(20) > 180);

        view.playInDirection(Direction.Forward);
        // from is read at wind speed; one second of forward wind should add 30 * 1000 = 30000 ms.
        long from = view.getCurrentPosition();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        view.stopReel();
        // The wind's position is kept at the wind's rate.
        assertEquals(from + 30000, view.currentTimePosition);
        // Once stopped, the angle must not change at all, so the delta is 0.
        assertEquals(0, turn(20), 0);
    }

    @Test public void tapePacksFollowThePosition() {
        show(3);
        ReelLayer reels = (ReelLayer) view.renderingPipeline.layers[2];
        view.setCurrentTimePosition(0);
        draw();
        // At position 0 fullScale is 1 and the left pack is the wider one; at HOUR, the full
        // length, fullScale is 0 and the sizes swap.
        assertEquals(1f, view.renderingPipeline.motion.fullScale, 0);
        assertTrue(reels.leftDstRect.width() > reels.rightDstRect.width());
        view.setCurrentTimePosition(HOUR);
        draw();
        assertEquals(0f, view.renderingPipeline.motion.fullScale, 0);
        assertTrue(reels.leftDstRect.width() < reels.rightDstRect.width());
    }

    @Test public void aRebuildReleasesTheOldImagesAndPlacesThePacksOnTheNewCenters() {
        show(3);
        view.setCurrentTimePosition(0);
        draw();
        ReelRenderer r = view.renderingPipeline;
        ReelLayer reels = (ReelLayer) r.layers[2];
        ItemCollection old = r.compositor;
        // The speed change makes the next draw build a new compositor, and the old one's item list
        // is emptied.
        VisualSettings.setReelSpeed(ScrollSpeed.Speed_7_5_ins);
        draw();
        assertNotSame(old, r.compositor);
        assertTrue(old.items.isEmpty());

        // The old Point is kept by reference; assertNotEquals can pass only if the zoom rebuild
        // assigns a new Point with different coordinates, rather than moving this one in place.
        Point center = reels.leftReelCenter;
        view.setZoomLevel(ZoomMode.ZoomHigh);
        draw();
        assertNotEquals(center, reels.leftReelCenter);
        // After the rebuild, the pack's destination rectangle is centred on the new reel centre.
        assertEquals(reels.leftReelCenter, new Point(reels.leftDstRect.centerX(), reels.leftDstRect.centerY()));
    }

    @Test public void reelLayerMeasuresWithoutAState() {
        show(3);
        ReelLayer reels = (ReelLayer) view.renderingPipeline.layers[2];
        int width = reels.fullPackSize;
        // With state set to null, measure must still produce the same fullPackSize it gave with a
        // state.
        reels.state = null;
        reels.measure();
        assertEquals(width, reels.fullPackSize);
    }

    @Test public void keysArePressedThroughTheirStateMachines() {
        show(0); // TK40: play key images 5 and 7, stop key images 8 and 9
        StepQueue queue = view.animationPipeline.effects;
        // The KeyButton is built from the view's overlays and set as the pool's effect before
        // playback starts.
        view.animationPipeline.effectPool.setEffect(new KeyButton(view.getOverlays()));
        view.reelState = GamePhase.Play;
        view.startPlayback(true); // runs the first frame
        KeyButton play = (KeyButton) queue.find(KeyButton.class);
        // The first frame leaves the play key SemiPressed; one more frame moves it to Triggered.
        assertEquals(ButtonState.SemiPressed, play.buttonState);
        view.animationPipeline.frameRunnable.run();
        assertEquals(ButtonState.Triggered, play.buttonState);

        // stopReel removes the play key and queues a PostTriggerButton, which steps through
        // SemiPressed and Pressed, then leaves on the third frame.
        view.stopReel();
        assertNull(queue.find(KeyButton.class));
        PostTriggerButton stop = (PostTriggerButton) queue.find(PostTriggerButton.class);
        view.animationPipeline.frameRunnable.run();
        assertEquals(ButtonState.SemiPressed, stop.buttonState);
        view.animationPipeline.frameRunnable.run();
        assertEquals(ButtonState.Pressed, stop.buttonState);
        view.animationPipeline.frameRunnable.run();
        // Released: the stop key leaves the queue.
        assertNull(queue.find(PostTriggerButton.class));
    }

    @Test public void tapsFindReelsHubMetersAndBody() {
        show(3); // RS1500 with a 10.5" reel on NAB hubs
        // Attaching the first NAB adapter adds tiles 25 and 26 to the extra items.
        view.setNabAdapterInfo(PartsCatalog.nabAdapters().get(0));
        draw();
        assertNotNull(BitmapTileUtils.findTile(view.renderingPipeline.compositor.extraItems, 25));
        assertNotNull(BitmapTileUtils.findTile(view.renderingPipeline.compositor.extraItems, 26));
        ReelLayer reels = (ReelLayer) view.renderingPipeline.layers[2];
        Point left = reels.leftReelCenter;
        // A tap at the reel centre hits the adapter; a third of the reel size away from it hits
        // the reel itself.
        assertEquals(HitTarget.NabAdapter, view.hitTest(tap(left)));
        assertEquals(HitTarget.LeftReel, view.hitTest(tap(new Point(left.x, left.y + reels.reelSize / 3))));
        assertEquals(HitTarget.RightReel, view.hitTest(tap(new Point(reels.rightReelCenter.x - reels.reelSize / 3, reels.rightReelCenter.y))));
        HitRecord meter = ((ExtraLayer) view.renderingPipeline.layers[4]).hitRecords.get(0);
        assertEquals(HitTarget.VUPermission, view.hitTest(tap(new Point(meter.rect.centerX(), meter.rect.centerY()))));
        ReelConfig body = view.renderingPipeline.layoutHelper.contentRect;
        // A point 2 px inside the bottom-right corner of the content rectangle lands on the
        // recorder body.
        assertEquals(HitTarget.Recorder, view.hitTest(tap(new Point(body.left + body.width - 2, body.top + body.height - 2))));
    }

    @Test public void catalogueHas21ReelsAndFiltersBySize() {
        ArrayList reels = ReelFactory.createReelList();
        // 21 reels split into 9 of size 3 and 12 of size 2.
        assertEquals(21, reels.size());
        ArrayList tens = ReelFactory.filterReelsByType(reels, 3);
        ArrayList sevens = ReelFactory.filterReelsByType(reels, 2);
        assertEquals(9, tens.size());
        assertEquals(12, sevens.size());
        for (Object reel : sevens) assertEquals(2, ((ReelInfo) reel).stage);
        // The first size-2 reel has id 9, yet it is not the same object as catalogue entry 9.
        assertNotSame(reels.get(9), sevens.get(0));
        assertEquals(9, ((ReelInfo) sevens.get(0)).id);
        assertEquals(20, ReelManager.findReelById(20).id);
    }

    @Test public void nextReelWithAnEmptyReelListIsNull() {
        // Setting the value together with its loaded flag bypasses the preferences.
        VisualSettings.randomizeReels = false;
        VisualSettings.randomizeReelsLoaded = true;
        ReelManager.reels.clear();
        // With an empty list, both directions return null rather than throwing.
        assertNull(ReelManager.nextReel(null, 2, Direction.Forward));
        assertNull(ReelManager.nextReel(null, 2, Direction.Backward));
    }

    @Test public void nextReelComesFromTheBagOnlyWhenRandomizedAndFits() {
        VisualSettings.randomizeReels = false;
        VisualSettings.randomizeReelsLoaded = true;
        ReelInfo seven = ReelManager.findReelById(12);
        // Without randomizing, a reel that already fits is returned as is; a 7" reel also fits a
        // recorder that takes 10.5".
        assertSame(seven, ReelManager.nextReel(seven, 2, Direction.Forward));
        assertSame(seven, ReelManager.nextReel(seven, 3, Direction.Backward));
        // A 10.5" reel does not fit a 7" recorder.
        assertEquals(2, ReelManager.nextReel(ReelManager.findReelById(0), 2, Direction.Forward).stage);

        VisualSettings.randomizeReels = true;
        HashSet<Byte> picked = new HashSet<>();
        // All 20 randomized draws must have size 3, and at least two distinct ids must appear
        // among them.
        for (int i = 0; i < 20; i++) {
            ReelInfo next = ReelManager.nextReel(seven, 3, Direction.Forward);
            assertEquals(3, next.stage);
            picked.add(next.id);
        }
        assertTrue(picked.size() > 1);
    }
}
