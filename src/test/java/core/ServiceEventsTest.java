/*
 * Sends the service's broadcasts through LocalBroadcastManager to a registered
 * BroadcastEventReceiver and checks that BroadcastHub hands each event, in order, to its listener
 * lists, and that a NotAssigned state makes the registered player commands restore the saved track
 * and position. setUp registers the receiver for every prefixed event action, empties each static
 * listener list by nulling it, then adds listeners that append what they hear to one shared list.
 * ComponentRegistry is emptied so that only a test which registers commands can start service
 * intents; tearDown unregisters the receiver.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.analytics.ServicePlayerCommands;
import app.broadcast.BroadcastEventReceiver;
import app.broadcast.BroadcastHub;
import app.broadcast.BroadcastPrefix;
import app.core.ComponentRegistry;
import app.playback2.PlaybackState2;
import app.preferences.AuthPrefs;
import java.util.ArrayList;
import media.Track;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import prefs.AppPreferences;

/** Service events reach the UI listeners through a local broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceEventsTest {
    /**
     * Each name becomes an action of the form package prefix, then "broadcasting.", then the name.
     */
    static final String[] EVENTS = {"SERVICE_STATE", "SERVICE_SESSION_ID", "TRACK_INFO",
            "TRACK_POSITION", "TRACK_COMPLETED", "FORCE_EXIT"};
    final ArrayList<Object> heard = new ArrayList<>();
    Application app;
    LocalBroadcastManager broadcasts;
    final BroadcastEventReceiver receiver = new BroadcastEventReceiver();

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BroadcastPrefix.prefix = app.getPackageName() + ".";
        broadcasts = LocalBroadcastManager.getInstance(app);
        IntentFilter filter = new IntentFilter();
        // With the prefix set to the package name plus a dot, TRACK_INFO is registered as that
        // package name followed by ".broadcasting.TRACK_INFO", the same string send builds.
        for (String event : EVENTS) filter.addAction(BroadcastPrefix.withPrefix("broadcasting." + event));
        broadcasts.registerReceiver(receiver, filter);
        // The hub's lists are static, so nulling them drops listeners left by earlier tests before
        // new ones are added.
        BroadcastHub.serviceStateListeners.listeners = null;
        BroadcastHub.sessionIdListeners.listeners = null;
        BroadcastHub.trackInfoListeners.listeners = null;
        BroadcastHub.trackPositionListeners.listeners = null;
        BroadcastHub.trackCompletedListeners.listeners = null;
        BroadcastHub.forceExitListeners.listeners = null;
        BroadcastHub.serviceStateListeners.add(heard::add);
        BroadcastHub.sessionIdListeners.add(heard::add);
        // Only the title is recorded, so the expected list can compare a plain string instead of a
        // Track.
        BroadcastHub.trackInfoListeners.add(track -> heard.add(track.title));
        BroadcastHub.trackPositionListeners.add(heard::add);
        BroadcastHub.trackCompletedListeners.add(() -> heard.add("completed"));
        BroadcastHub.forceExitListeners.add(() -> heard.add("exit"));
        ComponentRegistry.instances = new ArrayList<>();
    }

    @After public void tearDown() {
        broadcasts.unregisterReceiver(receiver);
    }

    void send(String event, String key, Object value) {
        Intent intent = new Intent(BroadcastPrefix.withPrefix("broadcasting." + event));
        // The extra is added by the value's type; a null value adds none, as for the events that
        // carry no payload.
        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        if (value instanceof PlaybackState2) intent.putExtra(key, (PlaybackState2) value);
        if (value instanceof Track) intent.putExtra(key, (Track) value);
        // The sync variant delivers before returning, so every listener has already run when the
        // asserts are checked, without idling the looper.
        broadcasts.sendBroadcastSync(intent);
    }

    @Test public void eventsReachListeners() {
        Track track = new Track(1);
        track.title = "Song";
        send("SERVICE_STATE", "KEY_SERVICE_STATE", PlaybackState2.Playing);
        send("SERVICE_SESSION_ID", "KEY_SERVICE_SESSION_ID", 7);
        send("TRACK_INFO", "KEY_TRACK_INFO", track);
        send("TRACK_POSITION", "KEY_TRACK_POSITION", 1234);
        // The expected list below has no -5, so this negative position does not reach the position
        // listeners.
        send("TRACK_POSITION", "KEY_TRACK_POSITION", -5);
        send("TRACK_COMPLETED", null, null);
        send("FORCE_EXIT", null, null);
        // Events arrive in the order sent, with the -5 position left out.
        assertEquals(java.util.Arrays.asList(PlaybackState2.Playing, 7, "Song", 1234, "completed", "exit"), heard);
        // Besides telling listeners, the hub keeps the last service state it received.
        assertEquals(PlaybackState2.Playing, BroadcastHub.serviceState);
    }

    @Test public void notAssignedRestoresLastTrackAndPosition() {
        AuthPrefs.preferences = app.getSharedPreferences("AuthorizationSettings", Context.MODE_PRIVATE);
        AuthPrefs.preferences.edit().putBoolean("UserAgreementAccepted", true).commit();
        AuthPrefs.agreementAnswered = false;
        shadowOf(app).grantPermissions(PlayerCommandsTest.MEDIA);
        AppPreferences.preferences = app.getSharedPreferences("AutoSettings", Context.MODE_PRIVATE);
        AppPreferences.trackOrderIdLoaded = false;
        // Saves order id 2, track id 42 and position 1500, with trackOrderIdLoaded cleared before
        // the saves.
        AppPreferences.setTrackOrderId(2);
        AppPreferences.setTrackId(42);
        AppPreferences.savePosition(1500);
        // Registered so the NotAssigned handling has player commands to send the restore through.
        ComponentRegistry.register(new ServicePlayerCommands(app));

        send("SERVICE_STATE", "KEY_SERVICE_STATE", PlaybackState2.NotAssigned);

        // The restore comes as CHOOSE_TRACK with the saved order id and track id, followed by an
        // intent carrying the saved position of 1500.
        Intent choose = shadowOf(app).getNextStartedService();
        assertTrue(choose.getAction().endsWith("CHOOSE_TRACK"));
        assertEquals(2, choose.getIntExtra("KEY_TRACK_ORDER_ID", -1));
        assertEquals(42L, choose.getLongExtra("KEY_TRACK_MUSIC_ID", -1));
        Intent seek = shadowOf(app).getNextStartedService();
        assertEquals(1500, seek.getIntExtra("KEY_TRACK_POSITION", -1));
        // The state listeners still hear NotAssigned, as the first entry.
        assertEquals(PlaybackState2.NotAssigned, heard.get(0));
    }
}
