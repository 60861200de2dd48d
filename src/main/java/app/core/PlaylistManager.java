/*
 * Holds the static current playlist and keeps each track's index field equal to its position in
 * the list. Each mutation runs under lock and then calls updatePlaylistState, which hands the list
 * and its size to playlistState. Listener notification and queueStore.notifyChanged run after the
 * lock is released. Listeners are reached asynchronously through ListenerNotifier on the main
 * looper. queueStore must be set before any add, and playlistState before any mutation that leaves
 * a playlist in place, because both are dereferenced without a null check.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import app.model.TrackList;

import state.QueueStore;
import state.QueueState;

import media.Track;

import app.listeners.ListenerList;

import logging.ErrorLogger;

public final class PlaylistManager {

    public interface Listener {
        void onChanged();
    }

    public static final class ListenerSet extends ListenerList<Listener> {}

    /**
     * Guards mutations of playlist, but getPlaylist returns the list without taking it.
     */
    public static final Object lock = new Object();
    public static final ListenerSet listeners = new ListenerSet();

    public static TrackList playlist;
    public static QueueState playlistState;
    public static QueueStore queueStore;

    /**
     * With clear set, the list is emptied and numbering starts at 0. Otherwise the new items are
     * appended: with 3 existing items, two new ones get indexes 3 and 4. The index is set on each
     * clone, not on the passed track.
     */
    public static void addAllItems(TrackList playlistItems, boolean clear) {
        synchronized (lock) {
            int startIndex;
            if (playlist == null) {
                playlist = new TrackList();
                startIndex = 0;
            } else if (!clear) {
                startIndex = playlist.size();
            } else {
                playlist.clear();
                startIndex = 0;
            }
            for (Track trackInfo : (Iterable<Track>) playlistItems) {
                final Track item = trackInfo.clone();
                item.index = startIndex;
                playlist.add(item);
                startIndex++;
            }
            updatePlaylistState();
        }
        // Listeners hear only about a clear. A plain append reaches queueStore alone.
        if (clear) {
            notifyListenersAsync();
        }
        queueStore.notifyChanged(true);
    }

    /**
     * Single-track form of addAllItems, with the same numbering and notification rules.
     */
    public static void addItem(Track trackInfo, boolean clear) {
        synchronized (lock) {
            int index;
            if (playlist == null) {
                playlist = new TrackList();
                index = 0;
            } else if (!clear) {
                index = playlist.size();
            } else {
                playlist.clear();
                index = 0;
            }
            final Track item = trackInfo.clone();
            item.index = index;
            playlist.add(item);
            updatePlaylistState();
        }
        if (clear) {
            notifyListenersAsync();
        }
        queueStore.notifyChanged(true);
    }

    /**
     * When no playlist exists yet, nothing changes and nobody is notified.
     */
    public static void clearPlaylist() {
        boolean changed = false;
        synchronized (lock) {
            if (playlist != null) {
                playlist.clear();
                updatePlaylistState();
                changed = true;
            }
        }
        if (changed) {
            notifyListenersAsync();
            queueStore.notifyChanged(true);
        }
    }

    public static TrackList getPlaylist() {
        return playlist;
    }

    // Notifies the listeners on the main thread.
    public static void notifyListenersAsync() {
        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            // The helper thread only posts the notifier, so the caller returns at once and
            // onChanged runs later on the main thread.
            new Thread(new Runnable() {
                public final void run() {
                    final Runnable notifier = new ListenerNotifier();
                    handler.post(notifier);
                }
            }).start();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void removeItem(Track trackInfo) {
        boolean changed = false;
        synchronized (lock) {
            // Removal goes by the track's stored index, not by identity. A track whose index is 2
            // removes whatever sits at position 2, and an out-of-range or negative index does
            // nothing.
            if (trackInfo != null && playlist != null && trackInfo.index >= 0 && trackInfo.index < playlist.size()) {
                playlist.remove(trackInfo.index);
                // Closes the gap: after removing position 1 from four items, the remaining three
                // are renumbered 0, 1 and 2.
                reindexItems();
                updatePlaylistState();
                changed = true;
            }
        }
        // Only queueStore is told about a removal. Listeners are not notified.
        if (changed) {
            queueStore.notifyChanged(true);
        }
    }

    public static void reindexItems() {
        if (playlist != null) {
            for (int i = 0; i < playlist.size(); i++) {
                ((Track) playlist.get(i)).index = i;
            }
        }
    }

    /**
     * The passed list is used as it is and renumbered in place. Listeners are always notified, and
     * queueStore only when restart is true.
     */
    public static void setPlaylist(TrackList items, boolean restart) {
        synchronized (lock) {
            playlist = items;
            reindexItems();
            updatePlaylistState();
        }
        notifyListenersAsync();
        if (restart) {
            queueStore.notifyChanged(true);
        }
    }

    /**
     * Does nothing while playlist is null. Otherwise playlistState must already be set.
     */
    public static void updatePlaylistState() {
        if (playlist != null) {
            playlistState.playlist = playlist;
            playlistState.sizeObserver.onSizeChanged(playlist.size());
        }
    }

}
