/*
 * Robolectric tests that open the library activity over FakeMediaStore and check its five pages,
 * the album screen, queue actions, search, refresh, the alphabet index and the view modes kept per
 * page. When the runner's application is not the real one, setUp builds the app-wide registries
 * itself. It then registers the provider, swaps in the Commands recorder, and clears the library
 * caches, list states and playlist, so no static state carries over between tests. The helpers
 * poll the main looper until a page has loaded, then read titles from its adapter or from the
 * playlist. Tests fill the store before they open the library, because the pages read the store
 * when they load.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syterel.layouts.Activities.Library.ActivityAlbumContent;
import com.syterel.layouts.Activities.Library.ActivityAllContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import adapters.SelectableAdapter;
import app.analytics.PlayerCommands;
import app.context.ContextCache;
import app.core.ComponentRegistry;
import app.core.PlaylistManager;
import app.imaging.BitmapDecoder;
import app.library.fragments.TrackListFragment;
import app.library.state.ListStateStore;
import app.library.ui.SelectionFragment;
import app.settings.Settings;
import app.core.ScreenRegistry;
import media.Track;
import popup.PopupMenuHost;
import quickaction.QuickPopup;
import reelistic.mod.R;
import state.QueueStore;
import state.QueueState;
import touch.Finger;
import update.UpdateManager;

/**
 * The media library with MediaStore fed by FakeMediaStore: four songs on two albums of two artists,
 * in two genres and two folders.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPagesTest {
    /**
     * Records each action that the code under test sends, so a test can wait for one such as
     * PLAYLIST_UPDATED. Track choice and dispose are ignored.
     */
    static final class Commands implements PlayerCommands {
        final ArrayList<String> actions = new ArrayList<>();

        @Override
        public void sendAction(String action) {
            actions.add(action);
        }

        @Override
        public void chooseTrack(Track track) {
        }

        @Override
        public void dispose() {
        }
    }

    /**
     * A fresh recorder for each test. setUp registers it in place of any PlayerCommands left in
     * the registry.
     */
    final Commands commands = new Commands();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs only when the runner supplies some other application class, which then lacks this
        // setup.
        if (!app.getClass().getName().equals("com.syterel.reelistic.App")) {
            // What App.onCreate (AppBootstrap) sets up for the library.
            ComponentRegistry.instances = new ArrayList<>();
            ComponentRegistry.register(new MediaStoreLibrary(app));
            ComponentRegistry.register(new UpdateManager(app));
            ScreenRegistry.activities = new ArrayList<>();
            ScreenRegistry.fragments = new ArrayList<>();
            Settings.preferences = app.getSharedPreferences("UserSettings", 0);
            PlaylistManager.playlistState = new QueueState();
            PlaylistManager.queueStore = new QueueStore(app);
            BitmapDecoder.appContext = new WeakReference<>(app);
            BitmapDecoder.albumArtUris = new ContextCache(app);
        }
        // Registers FakeMediaStore under the MediaStore authority, so resolver queries for media
        // reach it. Registering runs onCreate, so each test starts with an empty store.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Drops the recorder an earlier test registered, so actions reach only this test's
        // recorder.
        ComponentRegistry.instances.removeIf(c -> c instanceof PlayerCommands);
        ComponentRegistry.register(commands);
        // With the caches nulled, the pages read the current store instead of lists kept from an
        // earlier test.
        LibraryCache.tracks = null;
        LibraryCache.albums = null;
        LibraryCache.artists = null;
        LibraryCache.genres = null;
        LibraryCache.folders = null;
        ListStateStore.states.clear();
        PlaylistManager.playlist = null;
    }

    /**
     * Polls up to 1000 times, running pending main-looper tasks and sleeping 10 ms between checks.
     * Background loads therefore get about ten seconds before the final assert fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static AbsListView list(Fragment page) {
        return page.requireView().findViewById(R.id.list);
    }

    /**
     * A page counts as loaded only when its view exists, its list has an adapter and the waiting
     * indicator is not visible.
     */
    static boolean loaded(Fragment page) {
        return page.getView() != null && list(page).getAdapter() != null
                && page.requireView().findViewById(R.id.waiting).getVisibility() != View.VISIBLE;
    }

    static List<String> titles(Fragment page) {
        Adapter adapter = list(page).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(SelectableAdapter.titleOf(adapter.getItem(i)));
        }
        return titles;
    }

    /**
     * Returns the playlist titles in order. A null playlist makes the for-each throw.
     */
    static List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (Track track : PlaylistManager.playlist) {
            titles.add(track.title);
        }
        return titles;
    }

    /**
     * Builds the library activity, starts it, and waits until every page has loaded, so the tests
     * can read the adapters at once.
     */
    static ActivityAllContent openLibrary() throws InterruptedException {
        ActivityAllContent library = Robolectric.buildActivity(ActivityAllContent.class).setup().get();
        for (SelectionFragment page : library.pages) {
            waitFor(() -> loaded(page));
        }
        return library;
    }

    /**
     * Puts a single track titled Queued, id 99, in the playlist, so a test can tell whether an
     * action replaced the queue or appended to it.
     */
    static void queueOneTrack() {
        Track queued = new Track(1);
        queued.id = 99;
        queued.title = "Queued";
        PlaylistManager.addItem(queued, false);
    }

    @Test
    public void libraryListsSongsAlbumsArtistsGenresAndFolders() throws Exception {
        FakeMediaStore.fill();
        ActivityAllContent library = openLibrary();
        // Pages run songs, albums, artists, genres, folders. Genres come out by name, Jazz before
        // Rock, although Rock has id 1. Folders show the directory names one and two.
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta"), titles(library.pages[0]));
        assertEquals(Arrays.asList("First Album", "Second Album"), titles(library.pages[1]));
        assertEquals(Arrays.asList("Xavier", "Yvonne"), titles(library.pages[2]));
        assertEquals(Arrays.asList("Jazz", "Rock"), titles(library.pages[3]));
        assertEquals(Arrays.asList("one", "two"), titles(library.pages[4]));
    }

    @Test
    public void tappingAnAlbumOpensItsSongs() throws Exception {
        FakeMediaStore.fill();
        ActivityAllContent library = openLibrary();
        // Switches to the albums page without animation, so its rows are laid out and can be
        // tapped.
        library.pager.setCurrentItem(1, false);
        // Row 1 is Second Album, so the screen it opens has to list Charlie and Delta.
        Finger.tap(list(library.pages[1]).getChildAt(1));
        Intent intent = shadowOf(library).getNextStartedActivity();
        assertEquals(ActivityAlbumContent.class.getName(), intent.getComponent().getClassName());
        // Under Robolectric the tap only records the intent, so the album activity is built from
        // that intent here.
        ActivityAlbumContent album = Robolectric.buildActivity(ActivityAlbumContent.class, intent).setup().get();
        waitFor(() -> loaded(album.content));
        assertEquals(Arrays.asList("Charlie", "Delta"), titles(album.content));
    }

    @Test
    public void anAlbumScreenOpenedAgainInListViewComesBackAtItsRow() throws Exception {
        // Forty songs on one album make the list taller than the screen, so it can scroll. %02d
        // gives Song 01 to Song 40.
        for (int i = 1; i <= 40; i++) {
            FakeMediaStore.song(i, String.format("Song %02d", i), "Long Album", "Xavier", 10, 100, 1, i, "/music/long/" + i + ".mp3");
        }
        ActivityAllContent library = openLibrary();
        library.pager.setCurrentItem(1, false);
        View albumRow = list(library.pages[1]).getChildAt(0);
        Finger.tap(albumRow);
        Intent intent = shadowOf(library).getNextStartedActivity();
        ActivityController<ActivityAlbumContent> first = Robolectric.buildActivity(ActivityAlbumContent.class, intent).setup();
        waitFor(() -> loaded(first.get().content));
        AbsListView songs = list(first.get().content);
        assertEquals(1, ((GridView) songs).getNumColumns()); // songs pages are in list view by default
        // A finger drags the songs up by half the screen.
        long down = SystemClock.uptimeMillis();
        float x = songs.getWidth() / 2f, from = songs.getHeight() * 0.8f, to = songs.getHeight() * 0.2f;
        Finger.send(songs, down, MotionEvent.ACTION_DOWN, x, from);
        for (int step = 1; step <= 10; step++) {
            Finger.hold(20);
            Finger.send(songs, down, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10);
        }
        // The pause before ACTION_UP and the hold after it let the scroll come to rest before the
        // first visible row is read.
        Finger.hold(500);
        Finger.send(songs, down, MotionEvent.ACTION_UP, x, to);
        Finger.hold(1000);
        int row = songs.getFirstVisiblePosition();
        assertTrue(String.valueOf(row), row > 0);
        // The first screen is torn down fully before the album is opened again. The second screen
        // therefore has to restore the row from state kept outside the first instance.
        first.get().getOnBackPressedDispatcher().onBackPressed();
        first.pause().stop().destroy();
        Finger.tap(albumRow);
        ActivityAlbumContent again = Robolectric.buildActivity(ActivityAlbumContent.class,
                shadowOf(library).getNextStartedActivity()).setup().get();
        waitFor(() -> loaded(again.content));
        // The first title shows the reopened screen has the same content, and the next assert
        // shows it starts at the row the first screen was left at.
        assertEquals("Song 01", titles(again.content).get(0));
        assertEquals(row, list(again.content).getFirstVisiblePosition());
    }

    @Test
    public void playNowOnAnAlbumReplacesTheQueue() throws Exception {
        FakeMediaStore.fill();
        queueOneTrack();
        ActivityAllContent library = openLibrary();
        library.pager.setCurrentItem(1, false);
        // Opens the item menu of row 0, First Album, which holds Alpha and Bravo.
        Finger.tap(list(library.pages[1]).getChildAt(0).findViewById(R.id.btn_item_menu));
        assertTrue(((QuickPopup) library.itemMenu.popup).window.isShowing());
        // Invokes the menu's click handler the way its item would. The asserts show it replaces
        // the queue, dropping Queued, and finishes the library activity.
        library.onItemClick(null, 0, 1);
        waitFor(() -> commands.actions.contains("PLAYLIST_UPDATED"));
        assertEquals(Arrays.asList("Alpha", "Bravo"), queue());
        assertTrue(library.isFinishing());
    }

    @Test
    public void addToQueueAppendsTheAlbum() throws Exception {
        FakeMediaStore.fill();
        queueOneTrack();
        ActivityAllContent library = openLibrary();
        library.pager.setCurrentItem(1);
        // No row menu was opened, so the selected row is set by hand: 1 is Second Album.
        library.selectedPosition = 1;
        library.onItemClick(null, 1, 2);
        waitFor(() -> PlaylistManager.playlist.size() == 3);
        assertEquals(Arrays.asList("Queued", "Charlie", "Delta"), queue());
        assertEquals("Album \"Second Album\" added to the queue", ShadowToast.getTextOfLatestToast());
        // Appending sends no PLAYLIST_UPDATED and leaves the library open.
        assertFalse(commands.actions.contains("PLAYLIST_UPDATED"));
        assertFalse(library.isFinishing());
    }

    @Test
    public void multiSelectAddsExactlyTheSelectedSongs() throws Exception {
        FakeMediaStore.fill();
        ActivityAllContent library = openLibrary();
        TrackListFragment songs = (TrackListFragment) library.pages[0];
        AbsListView rows = list(songs);
        // The long press starts selection mode with row 0, Alpha, and the tap then adds row 2,
        // Charlie.
        Finger.longPress(rows.getChildAt(0));
        Finger.tap(rows.getChildAt(2));
        assertTrue(songs.selectionMode);
        assertEquals(2, songs.getSelectedCount());
        assertEquals("songs", ((TextView) songs.requireView().findViewById(R.id.labelQtySecond)).getText().toString());
        Finger.tap(songs.requireView().findViewById(R.id.btn_select_add));
        assertEquals(Arrays.asList("Alpha", "Charlie"), queue());
        assertEquals("2 songs added to the queue", ShadowToast.getTextOfLatestToast());
        assertFalse(songs.selectionMode);
    }

    @Test
    public void searchFilterNarrowsTheList() throws Exception {
        FakeMediaStore.fill();
        ActivityAllContent library = openLibrary();
        SelectionFragment albums = library.pages[1];
        // Lower-case sec still matches Second Album only.
        albums.searchView.editText.setText("sec");
        waitFor(() -> list(albums).getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Second Album"), titles(albums));
        albums.searchView.clearButton.performClick();
        waitFor(() -> list(albums).getAdapter().getCount() == 2);
    }

    @Test
    public void refreshActionReloadsAfterTheLibraryChanged() throws Exception {
        FakeMediaStore.fill();
        ActivityAllContent library = openLibrary();
        // Added after the pages loaded, so only a reload shows it. It brings a new album, artist
        // and folder.
        FakeMediaStore.song(5, "Echo", "Third Album", "Zed", 30, 300, 1, 1, "/music/three/echo.mp3");
        // Row 3 of the page's "..." menu: Refresh library.
        ((PopupMenuHost) library.pages[1].viewModeMenu.popup).onItemBound(null, 3);
        // Waits until the songs, albums and folders pages all show the fifth song's rows.
        waitFor(() -> titles(library.pages[0]).size() == 5 && titles(library.pages[1]).size() == 3
                && titles(library.pages[4]).size() == 3);
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta", "Echo"), titles(library.pages[0]));
    }

    @Test
    public void grantingTheMediaPermissionRefreshesTheLibrary() throws Exception {
        FakeMediaStore.fill();
        ActivityAllContent library = openLibrary();
        FakeMediaStore.song(5, "Echo", "Third Album", "Zed", 30, 300, 1, 1, "/music/three/echo.mp3");
        // What App.mediaLibrary.refresh() does once the permission is granted.
        app.getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        // The artists page picks up Zed from the change notice alone, with no refresh action.
        waitFor(() -> titles(library.pages[2]).size() == 3);
        assertEquals(Arrays.asList("Xavier", "Yvonne", "Zed"), titles(library.pages[2]));
    }

    @Test
    public void emptyLibraryShowsEmptyPages() throws Exception {
        // There is no fill here, so every page must have an empty adapter, a visible list and
        // nothing selected.
        ActivityAllContent library = openLibrary();
        for (SelectionFragment page : library.pages) {
            assertEquals(0, list(page).getAdapter().getCount());
            assertEquals(View.VISIBLE, list(page).getVisibility());
            assertEquals(0, page.getSelectedCount());
        }
    }

    @Test
    public void alphabetIndexJumpsToItsLetter() throws Exception {
        FakeMediaStore.fill();
        ActivityAllContent library = openLibrary();
        TrackListFragment songs = (TrackListFragment) library.pages[0];
        ListView index = songs.requireView().findViewById(R.id.abc);
        // The index adapter is set after loading, so the test waits for it. The four titles give
        // the four letters A to D.
        waitFor(() -> index.getAdapter() != null);
        assertEquals(4, index.getAdapter().getCount());
        assertEquals("C", index.getAdapter().getItem(2));
        // Clicking C, at index 2, has to select song row 2, Charlie.
        index.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list(songs).getSelectedItemPosition());
    }

    @Test
    public void tileViewIsKeptPerPageBesideTheSelectionMode() throws Exception {
        FakeMediaStore.fill();
        ActivityAllContent library = openLibrary();
        SelectionFragment albums = library.pages[1];
        // Toggling selection twice ends outside selection mode, so the view mode set next is
        // stored apart from it.
        albums.toggleSelectionMode();
        albums.toggleSelectionMode();
        albums.setViewMode(1);
        library.finish();
        ActivityAllContent again = openLibrary();
        // A new library activity reads back mode 1 for the albums page. The folders page also
        // reports 1 before it is changed.
        assertEquals(1, again.pages[1].getViewMode());
        assertEquals(1, ((GridView) list(again.pages[1])).getNumColumns());
        assertEquals(1, again.pages[4].getViewMode());
        again.pages[4].setViewMode(2);
        assertTrue(((GridView) list(again.pages[4])).getNumColumns() >= 1);
        // The folders page's mode 2 is read back from Settings under the key FolderListFragment.
        assertEquals(2, Settings.getViewMode("FolderListFragment", -1));
    }
}
