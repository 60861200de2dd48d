/*
 * Drives PlaylistManager's static queue through add, add-all, remove, set and clear, and checks
 * the track indices, the size recorded in QueueState and that change listeners run on the main
 * looper. setUp resets the static queue, its state and its store and adds a listener that records
 * the calling thread; tearDown removes that listener so none pile up across tests.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.core.ComponentRegistry;
import app.core.PlaylistManager;
import app.model.TrackList;
import java.util.ArrayList;
import media.Track;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import state.QueueStore;
import state.QueueState;

/** The play queue: add one or all, remove, set, clear; change listeners run on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayQueueTest {
    final ArrayList<Thread> calls = new ArrayList<>();
    /**
     * Each notification appends the thread it ran on, so the list size counts notifications.
     */
    final PlaylistManager.Listener listener = () -> calls.add(Thread.currentThread());

    @Before public void setUp() {
        ComponentRegistry.instances = new ArrayList<>();
        PlaylistManager.playlist = null;
        PlaylistManager.playlistState = new QueueState();
        PlaylistManager.queueStore = new QueueStore(RuntimeEnvironment.getApplication());
        PlaylistManager.listeners.add(listener);
    }

    @After public void tearDown() {
        PlaylistManager.listeners.remove(listener);
    }

    static Track track(long id) {
        Track t = new Track(1);
        t.id = id;
        // 99 is a marker: if the queue renumbered this very object, the assert after addItem would
        // fail.
        t.index = 99;
        return t;
    }

    /** Waits for the notifier thread to post, then runs the main looper. */
    void awaitListeners(int count) throws InterruptedException {
        // Polls up to 200 times at 5 ms, about one second, idling the main looper each time so
        // runnables posted from the notifier thread get to run.
        for (int i = 0; i < 200 && calls.size() < count; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, calls.size());
        // The latest notification must have run on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), calls.get(count - 1));
    }

    @Test public void queueOperations() throws Exception {
        Track first = track(10);
        PlaylistManager.addItem(first, true);
        awaitListeners(1);
        assertEquals(99, first.index); // the caller's track is cloned, not renumbered

        TrackList more = new TrackList();
        more.add(track(11));
        more.add(track(12));
        // No wait follows this call; the queue contents and size are checked straight away.
        // Positions set the indices: the third track gets index 2.
        PlaylistManager.addAllItems(more, false);
        TrackList queue = PlaylistManager.getPlaylist();
        assertEquals(3, queue.size());
        assertEquals(2, queue.get(2).index);
        assertEquals(3, PlaylistManager.playlistState.sizeObserver.size);

        // Removing position 1 shifts track 12 down and renumbers it to 1.
        PlaylistManager.removeItem(queue.get(1));
        assertEquals(12, queue.get(1).id);
        assertEquals(1, queue.get(1).index);

        TrackList other = new TrackList();
        other.add(track(20));
        other.add(track(21));
        PlaylistManager.setPlaylist(other, true);
        awaitListeners(2);
        // The queue keeps the very list passed in and renumbers its tracks by position.
        assertSame(other, PlaylistManager.getPlaylist());
        assertEquals(1, other.get(1).index);

        PlaylistManager.clearPlaylist();
        awaitListeners(3);
        // Clearing brings the recorded size back to 0.
        assertEquals(0, PlaylistManager.playlistState.sizeObserver.size);
    }
}
