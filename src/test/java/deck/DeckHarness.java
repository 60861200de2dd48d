/*
 * Base for the deck tests, holding a RecorderView laid out at 1000 by 750 in a started activity.
 * setUp points the reel and recorder settings at preference files, clears their cached flags,
 * builds a fresh reel catalogue with a picker sized to it, and plants a logger tree that collects
 * errors. Subclasses call show to give the view a recorder, a reel that fits it, a one-hour length
 * and a ten-minute position, followed by a draw. turn measures left-reel rotation across an
 * advance of the shadow clock, and tap turns a bitmap point into a touch. tearDown removes the
 * tree, so the collected errors belong to one test only.
 */
package deck;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import app.bitmap.cache.SelectableList;
import app.model2.RecorderInfo;
import app.playback.Direction;
import app.reel3.ReelManager;
import app.settings2.RecorderSettings;
import app.settings2.VisualSettings;
import com.syterel.reelistic.Views.RecorderView.RecorderView;
import logging.ErrorLogger;
import playlist.items.ReelRenderer;
import reel.render.ReelFactory;
import reelistic.mod.R;

/**
 * A RecorderView in a real layout, with the reel catalogue and the settings it reads. The reel
 * views' package is instrumented so that their clock is the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "app.reel.view")
public abstract class DeckHarness {
    /**
     * One hour in milliseconds; tape lengths and positions in these tests are in ms.
     */
    static final long HOUR = 3600000;
    /** The five recorders: name and the largest reel they take (2 = 7", 3 = 10.5"). */
    static final int[][] RECORDERS = {{R.string.parts_recorder_TK40, 2}, {R.string.parts_recorder_960, 2},
            {R.string.parts_recorder_TC645, 2}, {R.string.parts_recorder_RS1500, 3}, {R.string.parts_recorder_GX635D, 3}};

    /**
     * Messages logged at ERROR priority or above during a test; tests assert the list is empty and
     * use its contents as the failure message.
     */
    final ArrayList<String> errors = new ArrayList<>();
    final ErrorLogger.Tree tree = new ErrorLogger.Tree() {
        @Override public void log(int priority, String tag, String message) {
            if (priority >= Log.ERROR) errors.add(message);
        }
    };
    Activity activity;
    RecorderView view;

    @Before public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        VisualSettings.preferences = app.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        RecorderSettings.preferences = app.getSharedPreferences("AutoSettings", Context.MODE_PRIVATE);
        VisualSettings.reelSpeedLoaded = VisualSettings.animationQualityLoaded = VisualSettings.zoomLoaded = false;
        VisualSettings.randomizeReelsLoaded = RecorderSettings.reelLoaded = false;
        // A fresh catalogue for each test, because tests such as nextReelWithAnEmptyReelListIsNull
        // clear ReelManager.reels.
        ReelManager.reels = ReelFactory.createReelList();
        ReelManager.reelPicker = new SelectableList<>();
        ReelManager.reelPicker.items = ReelManager.reels;
        // The selection is reset to the catalogue's size before anything is chosen from it.
        ReelManager.reelPicker.selection.reset(ReelManager.reels.size());
        ErrorLogger.plant(tree);

        activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        view = new RecorderView(activity, null);
        root.addView(view, new FrameLayout.LayoutParams(1000, 750));
        activity.setContentView(root);
        // Measuring and laying out at the same size as the layout params gives the view its final
        // bounds before any draw, without waiting for a layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(750, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 750);
    }

    @After public void tearDown() {
        ErrorLogger.trees.remove(tree);
    }

    void show(int recorder) {
        // Each RECORDERS row supplies the name resource and the largest reel size; the index
        // doubles as the id, and the size goes in the last argument.
        view.setRecorderInfo(new RecorderInfo((byte) recorder, RECORDERS[recorder][0], 1, 0, 0, 0, RECORDERS[recorder][1]));
        // The same size limits nextReel, so the reel shown always fits the recorder; null means
        // there is no current reel.
        view.setReelInfo(ReelManager.nextReel(null, RECORDERS[recorder][1], Direction.Forward));
        view.setMaxTimeLength(HOUR);
        // 10 * 60000 ms puts the position ten minutes into the one-hour tape.
        view.setCurrentTimePosition(10 * 60000);
        draw();
    }

    void draw() {
        // Draws into a fresh offscreen bitmap the size of the view; only the state the draw leaves
        // behind is inspected, never the pixels.
        view.draw(new Canvas(Bitmap.createBitmap(1000, 750, Bitmap.Config.ARGB_8888)));
    }

    /** Degrees the left reel turns while ms pass. */
    float turn(long ms) {
        // This first draw settles the angle at the current clock time, so the difference measured
        // covers only the ms that follow.
        draw();
        float before = view.renderingPipeline.motion.angles.x;
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        draw();
        // Adding 360 before the modulo maps the difference into 0 to 360: before 350 and after 10
        // gives (10 - 350 + 360) % 360 = 20. A backward turn of 20 degrees would read as 340.
        return (view.renderingPipeline.motion.angles.x - before + 360) % 360;
    }

    /**
     * Maps a bitmap point to view coordinates using the renderer's scale and offset: with scale
     * 0.5 and offsetX 100, x 400 becomes 300. The event times and meta state are 0.
     */
    MotionEvent tap(Point bitmapPoint) {
        ReelRenderer r = view.renderingPipeline;
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                bitmapPoint.x * r.scale + r.offsetX, bitmapPoint.y * r.scale + r.offsetY, 0);
    }
}
