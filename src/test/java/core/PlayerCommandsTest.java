/*
 * Checks that ServicePlayerCommands turns calls into started-service intents only when the user
 * agreement is accepted and the media permissions are granted, and how commands are held while the
 * service is stopped. Robolectric's ShadowApplication records each started service, read back
 * oldest first with getNextStartedService, which returns null once none are left. setUp resets the
 * broadcast prefix, the agreement preferences and the agreementAnswered flag, and builds fresh
 * commands.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.analytics.ServicePlayerCommands;
import app.broadcast.BroadcastPrefix;
import app.preferences.AuthPrefs;
import media.Track;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** Player commands become service intents, only with the agreement accepted and media access granted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerCommandsTest {
    /**
     * The three media read permissions, granted or denied together; ServiceEventsTest reuses this
     * array.
     */
    static final String[] MEDIA = {"android.permission.READ_MEDIA_AUDIO",
            "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"};
    Application app;
    ShadowApplication shadowApp;
    ServicePlayerCommands commands;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        BroadcastPrefix.prefix = app.getPackageName() + ".";
        AuthPrefs.preferences = app.getSharedPreferences("AuthorizationSettings", Context.MODE_PRIVATE);
        AuthPrefs.agreementAnswered = false;
        commands = new ServicePlayerCommands(app);
    }

    static void accept(boolean accepted) {
        AuthPrefs.preferences.edit().putBoolean("UserAgreementAccepted", accepted).commit();
        // Clears agreementAnswered after each write, as setUp does, so every check starts from the
        // same flag.
        AuthPrefs.agreementAnswered = false;
    }

    @Test public void commandsNeedAgreementAndPermission() {
        shadowApp.grantPermissions(MEDIA);
        // Permission without the accepted agreement starts no service.
        commands.seekTo(1000);
        assertNull(shadowApp.getNextStartedService());

        accept(true);
        shadowApp.denyPermissions(MEDIA);
        // The accepted agreement without the permission starts none either.
        commands.seekTo(1000);
        assertNull(shadowApp.getNextStartedService());

        shadowApp.grantPermissions(MEDIA);
        commands.seekTo(1000);
        Intent seek = shadowApp.getNextStartedService();
        // The action is the package prefix plus the command name, with the position as an int
        // extra.
        assertEquals(app.getPackageName() + ".SEEK_TO", seek.getAction());
        assertEquals(1000, seek.getIntExtra("KEY_TRACK_POSITION", -1));
    }

    @Test public void stoppedServiceQueuesLoadedAndDropsStateQueries() {
        accept(true);
        shadowApp.grantPermissions(MEDIA);
        // With no service running, neither action starts one: GET_STATE is dropped and
        // PLAYLIST_LOADED is held.
        commands.sendAction("GET_STATE");
        commands.sendAction("PLAYLIST_LOADED");
        assertNull(shadowApp.getNextStartedService());

        Track track = new Track(1);
        track.index = 4;
        track.id = 77;
        commands.chooseTrack(track);
        // The next command first releases the held PLAYLIST_LOADED, then CHOOSE_TRACK follows with
        // the track's index and id; the final null shows GET_STATE was never sent.
        assertEquals(app.getPackageName() + ".PLAYLIST_LOADED", shadowApp.getNextStartedService().getAction());
        Intent choose = shadowApp.getNextStartedService();
        assertEquals(app.getPackageName() + ".CHOOSE_TRACK", choose.getAction());
        assertEquals(4, choose.getIntExtra("KEY_TRACK_ORDER_ID", -1));
        assertEquals(77L, choose.getLongExtra("KEY_TRACK_MUSIC_ID", -1));
        assertNull(shadowApp.getNextStartedService());
    }
}
