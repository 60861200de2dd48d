package app.playback;

import java.util.ArrayList;
import java.util.Random;

import app.core.PlaylistManager;
import app.model.TrackList;
import app.settings.Settings;
import media.Track;

/**
 * Moves through the play queue (PlaylistManager.playlist) by order id, the track's index. Tracks
 * that failed to play are passed over, so a queue of unplayable files ends instead of looping.
 */
public final class QueueNavigator {
    /**
     * Scale factor of the reel animation while a scale or zoom step runs.
     */
    public static float reelScale = 1f;

    public static final Random random = new Random();

    /**
     * The track at that order id, or null.
     */
    public static Track trackAt(int orderId) {
        TrackList list = PlaylistManager.playlist;
        if (list == null || orderId < 0 || orderId >= list.size()) {
            return null;
        }
        return list.get(orderId);
    }

    /**
     * The track after orderId (-1 = before the first). With shuffle a random other track, avoiding
     * the recently played ones while others are left; otherwise the next one, wrapping to the
     * start only with repeat. Null at the end of the queue. flags is unused (always 0).
     */
    public static Track next(int orderId, int flags) {
        TrackList list = PlaylistManager.playlist;
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (Settings.isShuffle()) {
            ArrayList<Track> candidates = new ArrayList<>();
            for (Track track : list) {
                if (!track.failed && track.index != orderId && (PlaybackService.playedIds == null || !PlaybackService.playedIds.contains(track.id))) {
                    candidates.add(track);
                }
            }
            if (candidates.isEmpty()) {
                for (Track track : list) {
                    if (!track.failed && track.index != orderId) {
                        candidates.add(track);
                    }
                }
            }
            return candidates.isEmpty() ? null : candidates.get(random.nextInt(candidates.size()));
        }
        return step(list, orderId, 1);
    }

    /**
     * The track before orderId, wrapping to the end only with repeat; null before the first.
     */
    public static Track previous(int orderId, int flags) {
        TrackList list = PlaylistManager.playlist;
        if (list == null || list.isEmpty()) {
            return null;
        }
        return step(list, orderId < 0 ? list.size() : orderId, -1);
    }

    public static Track step(TrackList list, int orderId, int direction) {
        boolean repeat = Settings.isRepeat();
        int size = list.size();
        int index = orderId;
        for (int count = 0; count < size; count++) {
            index += direction;
            if (index < 0 || index >= size) {
                if (!repeat) {
                    return null;
                }
                index = (index + size) % size;
            }
            Track track = list.get(index);
            if (!track.failed) {
                return track;
            }
        }
        return null;
    }
}
