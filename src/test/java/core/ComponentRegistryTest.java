/*
 * Checks lookup of components by type in ComponentRegistry and how it reaches the screens listed
 * in ScreenRegistry. Screen, ClosableScreen and Page are minimal Activatable parts that record the
 * last value passed to setActive; ClosableScreen also implements Titled so it can be picked out
 * from the plain Screen. setUp replaces the static lists with empty ones, since the registries are
 * static and would otherwise carry entries from one test into the next.
 */
package core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import app.analytics.PlayerCommands;
import app.analytics.ServicePlayerCommands;
import app.callback.Activatable;
import app.core.ComponentRegistry;
import app.core.IdentifiedReference;
import app.ui.playlist.Titled;
import app.core.ScreenRegistry;
import java.util.ArrayList;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import reelistic.mod.R;

/** The service locator and the registry of live screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentRegistryTest {
    public static class Screen extends AppCompatActivity implements Activatable {
        boolean active = true;
        @Override protected void onCreate(Bundle state) {
            // Set before super.onCreate so the activity is built with the app's theme rather than
            // the test Application's default.
            setTheme(R.style.BeigeTealTheme);
            super.onCreate(state);
        }
        @Override public void setActive(boolean active) { this.active = active; }
    }

    public static class ClosableScreen extends Screen implements Titled {
    }

    public static class Page extends Fragment implements Activatable {
        boolean active = true;
        @Override public void setActive(boolean active) { this.active = active; }
    }

    @Before public void setUp() {
        ComponentRegistry.instances = new ArrayList<>();
        ScreenRegistry.activities = new ArrayList<>();
        ScreenRegistry.fragments = new ArrayList<>();
    }

    @Test public void findsComponentsByType() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing registered yet gives null; after register, the instance is found through the
        // interface it implements as well as through its own class.
        assertNull(ComponentRegistry.getInstance(PlayerCommands.class));
        ServicePlayerCommands first = new ServicePlayerCommands(app);
        ServicePlayerCommands second = new ServicePlayerCommands(app);
        ComponentRegistry.register(first);
        assertSame(first, ComponentRegistry.getInstance(PlayerCommands.class));
        ComponentRegistry.register(second); // replaces the one of the same type
        assertSame(second, ComponentRegistry.getInstance(ServicePlayerCommands.class));
    }

    @Test public void reachesLiveScreens() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ClosableScreen closable = Robolectric.buildActivity(ClosableScreen.class).setup().get();
        Page page = new Page();
        // The screens are added straight to the list, each wrapped with a random id, without going
        // through any lifecycle hook.
        ScreenRegistry.activities.add(new IdentifiedReference<>(UUID.randomUUID(), screen));
        ScreenRegistry.activities.add(new IdentifiedReference<>(UUID.randomUUID(), closable));
        ScreenRegistry.fragments.add(new IdentifiedReference<>(UUID.randomUUID(), page));

        // Of the two screens, only the one implementing Titled is returned.
        assertSame(closable, ScreenRegistry.findScreen(Titled.class));
        // Applying to the shared interface reaches activities and fragments alike, so all three
        // end up inactive.
        ComponentRegistry.applyToType(Activatable.class, false);
        assertFalse(screen.active || closable.active || page.active);
        // Applying to the Page class touches only the fragment; the screens keep the false set
        // above.
        ComponentRegistry.applyToType(Page.class, true);
        assertTrue(page.active);
        assertFalse(screen.active);

        // As the asserts show, the Titled screen is finished and the plain Screen keeps running.
        ComponentRegistry.closeAllActivities();
        assertTrue(closable.isFinishing());
        assertFalse(screen.isFinishing());
    }
}
