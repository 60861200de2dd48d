/*
 * Robolectric tests of the play queue page. setUp seeds PlaylistManager with three tracks before
 * the activity is built, so the page shows Cello, Alto and Bass in that order. Each test acts
 * through the page's own views, menus and dialogs, then checks both PlaylistManager.playlist and
 * the rows the list shows. Dialogs and list updates are posted to the main looper, so every helper
 * idles it before anything is looked up or asserted. menu() runs a queue-menu action by position,
 * dialog() fetches a shown dialog by tag and fails if it is absent, and yes() confirms it.
 */
package playlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.actions.PlaylistPickerAction;
import app.core.PlaylistManager;
import app.dialog.BaseDialog;
import app.dialog.BaseListDialog;
import app.dialog.EditBoxDialog;
import app.dialog.PlaylistSelectionDialog;
import app.model.TrackList;
import app.permissions.PermissionUtil;
import app.preferences.AuthPrefs;
import app.settings.Settings;
import app.core.ScreenRegistry;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import database.PlaylistDatabase;
import media.Track;
import playlist.PlaylistFragment;
import popup.PopupMenuHost;
import quickaction.PlaylistPopup;
import quickaction.QuickPopup;
import reelistic.mod.R;
import touch.Finger;

/** The play queue page: play a row, saved playlists, the queue menu, the track popup, selection, the add menu. */
@RunWith(RobolectricTestRunner.class)
public class QueuePageTest {
    Application app;
    ShowcaseActivity activity;
    PlaylistFragment page;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Defaults are restored and the sortingTypeLoaded flag is cleared, so sort state from an
        // earlier test does not carry over into this one.
        Settings.resetDefaults();
        Settings.sortingTypeLoaded = false;
        // The agreement answer and the media permissions are set before the activity is built, so
        // its setup already sees them.
        AuthPrefs.preferences.edit().putBoolean("UserAgreementAccepted", true).commit();
        shadowOf(app).grantPermissions(PermissionUtil.getUngrantedMediaPermissions(app));
        // With Runnable::run as the executor, AsyncTask work runs at once on the calling thread,
        // so it has finished before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TrackList queue = new TrackList();
        for (String title : new String[] { "Cello", "Alto", "Bass" }) {
            Track track = new Track(1);
            // queue.size() grows by one per add, so the ids are 10, 11 and 12; Alto gets 11, which
            // the tap test checks.
            track.id = 10 + queue.size();
            track.title = title;
            track.artist = "Band";
            queue.add(track);
        }
        PlaylistManager.playlist = queue;
        PlaylistManager.reindexItems();
        activity = Robolectric.buildActivity(ShowcaseActivity.class).setup().get();
        // The pager jumps to page 0 without animation, and the idle lets the fragment attach
        // before findScreen looks it up.
        activity.mainPager.setCurrentItem(0, false);
        idle();
        page = ScreenRegistry.findScreen(PlaylistFragment.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ArrayList<String> titles(Iterable<Track> tracks) {
        ArrayList<String> titles = new ArrayList<>();
        for (Track track : tracks) titles.add(track.title);
        return titles;
    }

    ArrayList<String> rows() {
        ArrayList<String> rows = new ArrayList<>();
        // Rows are read through the list's adapter, so they show what is on screen rather than
        // PlaylistManager's list, and each test compares the two.
        for (int i = 0; i < page.listView.getCount(); i++) rows.add(((Track) page.listView.getItemAtPosition(i)).title);
        return rows;
    }

    /** Runs an action of the queue menu as a tap on its row does. */
    void menu(int position) {
        ((PopupMenuHost) page.playlistMenu.popup).onItemBound(null, position);
        // Idled so the dialog the action opens is attached before dialog() looks for it.
        idle();
    }

    <T> T dialog(FragmentManager fm, String tag) {
        // A shown dialog fragment is only findable by tag once its pending transaction has run on
        // the looper.
        idle();
        @SuppressWarnings("unchecked") T dialog = (T) fm.findFragmentByTag(tag);
        // The tag is the failure message, so a missing dialog names itself.
        assertNotNull(tag, dialog);
        return dialog;
    }

    void yes(FragmentManager fm, String tag) {
        this.<BaseDialog>dialog(fm, tag).positiveButton.performClick();
        idle();
    }

    @Test public void tappingARowChoosesItAndHighlightsIt() {
        assertEquals(3, page.listView.getCount());
        View row = page.listView.getChildAt(1);
        // Tapping row 1 (Alto) is expected to start the playback service with a CHOOSE_TRACK
        // intent.
        Finger.tap(row);
        Intent choose = null;
        // Drains every started service and keeps the last CHOOSE_TRACK intent; any other started
        // services are skipped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            if (intent.getAction().endsWith(".CHOOSE_TRACK")) choose = intent;
        // The order id is the row position (1) and the music id is Alto's track id (11).
        assertEquals(1, choose.getIntExtra("KEY_TRACK_ORDER_ID", -1));
        assertEquals(11L, choose.getLongExtra("KEY_TRACK_MUSIC_ID", -1));
        assertTrue(row.isActivated());
    }

    @Test public void aSavedPlaylistIsListedLoadsBackInOrderAndCanBeDeleted() {
        // Queue-menu action 0 asks for a name to save the queue under, proposing "Playlist1".
        menu(0);
        EditBoxDialog name = dialog(page.getChildFragmentManager(), "askPlaylistName");
        assertEquals("Playlist1", name.valueField.getText().toString());
        name.positiveButton.performClick();
        idle();
        // The queue is emptied so the load below can only come from the saved playlist.
        PlaylistManager.clearPlaylist();

        FragmentManager fm = activity.getSupportFragmentManager();
        new PlaylistPickerAction(activity).runIfPermitted(activity, fm);
        PlaylistSelectionDialog picker = dialog(fm, "PlaylistSelectionDialog");
        assertEquals("Playlist1", picker.listView.getAdapter().getItem(0).toString());
        Finger.tap(picker.listView.getChildAt(0));
        idle();
        // The loaded playlist must keep its saved order, not a sorted one.
        assertEquals(asList("Cello", "Alto", "Bass"), titles(PlaylistManager.playlist));
        assertEquals(asList("Cello", "Alto", "Bass"), rows());

        new PlaylistPickerAction(activity).runIfPermitted(activity, fm);
        picker = dialog(fm, "PlaylistSelectionDialog");
        // The delete button sits inside row 0, and its confirm dialog lives in the picker's own
        // child fragment manager.
        Finger.tap(picker.listView.getChildAt(0).findViewById(R.id.btn_del));
        yes(picker.getChildFragmentManager(), "deletePlaylist");
        assertEquals(0, new PlaylistDatabase(app).getPlaylists().size());
        // With no playlists left, the picker shows its empty notice.
        assertEquals(View.VISIBLE, picker.rootView.findViewById(R.id.lay_empty_notification).getVisibility());
    }

    @Test public void sortByTitleOrdersTheQueue() {
        menu(2);
        // Action 2 opens the sorting chooser; item 0 sorts by title, turning Cello, Alto, Bass
        // into Alto, Bass, Cello.
        this.<BaseListDialog>dialog(page.getChildFragmentManager(), "chooseSortingType").itemListener.onItemSelected(0);
        idle();
        assertEquals(asList("Alto", "Bass", "Cello"), titles(PlaylistManager.playlist));
        assertEquals(asList("Alto", "Bass", "Cello"), rows());
        // The chosen sorting index is also stored as PlaylistSortingType.
        assertEquals(0, Settings.preferences.getInt("PlaylistSortingType", -1));
    }

    @Test public void removeAllEmptiesTheQueueAfterTheConfirm() {
        // Action 3 asks for confirmation before the queue is emptied.
        menu(3);
        yes(page.getChildFragmentManager(), "cleanUpPlaylist");
        assertEquals(0, PlaylistManager.playlist.size());
        assertEquals(0, page.listView.getCount());
    }

    @Test public void moveDownSwapsTwoRows() {
        // Opens the track popup for row 0 (Cello); moving it down swaps it with Alto.
        Finger.tap(page.listView.getChildAt(0).findViewById(R.id.btn_item_menu));
        ((PlaylistPopup) page.trackMenu.popup).panelDown.performClick();
        assertEquals(asList("Alto", "Cello", "Bass"), titles(PlaylistManager.playlist));
        assertEquals(asList("Alto", "Cello", "Bass"), rows());
        // The popup's position follows the moved track from 0 to 1.
        assertEquals(1, page.trackMenu.position);
    }

    @Test public void aRowDraggedByItsCoverMovesToTheDropRow() {
        ListView list = page.listView;
        View cover = list.getChildAt(0).findViewById(R.id.image);
        long t = SystemClock.uptimeMillis();
        // Down on row 0's cover and up over row 2 at the same x, with no MOVE events between them;
        // both events share downTime t.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cover.getLeft() + 2, cover.getTop() + 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cover.getLeft() + 2, list.getChildAt(2).getTop() + 2, 0));
        // Cello goes from position 0 to the drop row 2, so the others move up.
        assertEquals(asList("Alto", "Bass", "Cello"), titles(PlaylistManager.playlist));
        assertEquals(asList("Alto", "Bass", "Cello"), rows());
    }

    @Test public void removeSelectedRemovesExactlyTheSelectedRows() {
        // Action 1 starts selection mode; the taps then select Cello (row 0) and Bass (row 2), and
        // the counter shows 2.
        menu(1);
        ListView list = page.listView;
        Finger.tap(list.getChildAt(0));
        Finger.tap(list.getChildAt(2));
        assertEquals("2", page.qtyFirstLabel.getText().toString());
        page.rootView.findViewById(R.id.btn_select_del).performClick();
        // Unlike the other confirms, this dialog is looked up in the page's parent fragment
        // manager.
        yes(page.getParentFragmentManager(), "removeFromPlaylist");
        assertEquals(asList("Alto"), titles(PlaylistManager.playlist));
        assertEquals(asList("Alto"), rows());
        // After removal only Alto is left and the selection bar is hidden.
        assertEquals(View.GONE, page.rootView.findViewById(R.id.playlist_selection).getVisibility());
    }

    @Test public void addMenuWithoutStoragePermissionShowsItsToast() {
        // READ_MEDIA_AUDIO, granted in setUp, is revoked before the add menu opens.
        shadowOf(app).denyPermissions("android.permission.READ_MEDIA_AUDIO");
        Finger.tap(page.addButton);
        assertTrue(((QuickPopup) page.popupMenu.popup).window.isShowing());
        ((PopupMenuHost) page.popupMenu.popup).onItemBound(null, 2);
        assertEquals(app.getString(R.string.read_external_storage_permission_denied), ShadowToast.getTextOfLatestToast());
    }
}
