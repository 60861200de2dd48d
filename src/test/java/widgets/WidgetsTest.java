/*
 * Drives the 4x1 and 5x2 widget providers through Robolectric's shadow AppWidgetManager and reads
 * back the views each widget shows. setUp points the app's static settings, broadcast prefix and
 * provider state at fresh preferences and a known track, because those statics outlive a single
 * test. AsyncTask work runs inline and the main looper is idled before text is read, so updates
 * posted by a provider are in place when a test asserts.
 */
package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.analytics.PlaybackUtils;
import app.artwork.ArtworkLoader;
import app.broadcast.BroadcastPrefix;
import app.preferences.AuthPrefs;
import app.settings.Settings;
import app.settings2.VisualSettings;
import app.widget.BaseWidgetProvider;
import app.widget.SizedWidgetProvider;
import com.syterel.reelistic.Widgets.Widget41;
import com.syterel.reelistic.Widgets.Widget52;
import media.Track;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import reelistic.mod.R;

/** The 4x1 and 5x2 widgets, added and driven through AppWidgetManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {
    Application app;
    AppWidgetManager manager;
    ShadowAppWidgetManager widgets;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        // The shadow creates widgets and returns the view hierarchy each widget currently shows.
        widgets = shadowOf(manager);
        // Actions are built as package name, a dot, then the name, which the toggle test's
        // expected service action relies on.
        BroadcastPrefix.prefix = app.getPackageName() + ".";
        Settings.preferences = app.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        VisualSettings.preferences = app.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        AuthPrefs.preferences = app.getSharedPreferences("AuthorizationSettings", Context.MODE_PRIVATE);
        // commit writes at once, so the accepted agreement is stored before any widget is created.
        AuthPrefs.preferences.edit().putBoolean("UserAgreementAccepted", true).commit();
        AuthPrefs.agreementAnswered = false;
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES");
        // Duration 125000 ms is 125 s, shown as [2:05].
        BaseWidgetProvider.trackInfo = track(7, "Miles Davis", "So What");
        BaseWidgetProvider.albumCover = null;
        // The broadcast test expects this to change to the new track's id.
        ArtworkLoader.lastLoadedId = -1;
        SizedWidgetProvider.widgetSizes.clear();
        // AsyncTask bodies run on the calling thread at once instead of waiting on a background
        // pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Track track(long id, String artist, String title) {
        Track t = new Track(0);
        t.id = id;
        t.artist = artist;
        t.title = title;
        t.duration = 125000;
        return t;
    }

    /**
     * Idles first so updates queued on the main looper reach the view; the view is cast to
     * TextView.
     */
    String text(int widgetId, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    @Test public void addingEitherWidgetShowsTheCurrentTrack() {
        int small = widgets.createWidget(Widget41.class, R.layout.xb_widget_41);
        int large = widgets.createWidget(Widget52.class, R.layout.xb_widget_52);
        for (int id : new int[]{small, large}) {
            assertEquals("Miles Davis", text(id, R.id.wgt_artist));
            assertEquals("So What", text(id, R.id.wgt_track));
            assertEquals("[2:05]", text(id, R.id.wgt_duration));
        }
    }

    @Test public void playButtonSendsTogglePlaybackToTheService() {
        int id = widgets.createWidget(Widget41.class, R.layout.xb_widget_41);
        Intent wanted = new Intent(app, Widget41.class).setAction("com.syterel.reelistic.widget.TOGGLE_PLAYBACK");
        // With FLAG_NO_CREATE this returns the PendingIntent the widget already registered for an
        // equal intent (same action and component), or null if it never did.
        PendingIntent pending = PendingIntent.getBroadcast(app, 0, wanted,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        Intent click = shadowOf(pending).getSavedIntent();
        assertEquals(Widget41.class.getName(), click.getComponent().getClassName());

        // Delivering the saved intent by hand stands in for the click; the provider must turn it
        // into a started service with the prefixed action.
        new Widget41().onReceive(app, click);
        assertEquals(app.getPackageName() + ".TOGGLE_PLAYBACK", shadowOf(app).getNextStartedService().getAction());
    }

    /**
     * Stores the new min width on the manager, then calls the provider's callback directly with
     * the same bundle and returns the view now shown.
     */
    View resize(int id, int minWidth) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        manager.updateAppWidgetOptions(id, options);
        new Widget41().onAppWidgetOptionsChanged(app, manager, id, options);
        return widgets.getViewFor(id);
    }

    @Test public void narrowSmallWidgetHidesShuffleAndRepeat() {
        int id = widgets.createWidget(Widget41.class, R.layout.xb_widget_41);
        // 250dp is four columns (Normal): both toggles show.
        assertEquals(View.VISIBLE, resize(id, 250).findViewById(R.id.wgt_shuffle).getVisibility());

        // At 220 the shuffle toggle, the repeat toggle and its background all go GONE.
        View root = resize(id, 220);
        assertEquals(View.GONE, root.findViewById(R.id.wgt_shuffle).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.wgt_repeat).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.wgt_repeat_bg).getVisibility());
    }

    @Test public void trackInfoBroadcastUpdatesTheText() {
        int id = widgets.createWidget(Widget52.class, R.layout.xb_widget_52);
        Intent info = new Intent(BroadcastPrefix.withPrefix("broadcasting.TRACK_INFO"));
        info.putExtra("KEY_TRACK_INFO", track(8, "Bill Evans", "Peace Piece"));
        // LocalBroadcastManager delivers on the main looper, so the idle below is needed before
        // reading.
        LocalBroadcastManager.getInstance(app).sendBroadcast(info);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bill Evans", text(id, R.id.wgt_artist));
        assertEquals("Peace Piece", text(id, R.id.wgt_track));
        // The track has no cover: it is loaded once, not again on every redraw.
        assertEquals(8, ArtworkLoader.lastLoadedId);
        assertTrue(BaseWidgetProvider.albumCover == null);
    }
}
