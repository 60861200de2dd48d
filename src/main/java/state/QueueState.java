package state;

import app.model.TrackList;
import common.Disposable;

/**
 * The play queue's state as PlaylistManager last set it: the list and its size.
 */
public final class QueueState implements Disposable {
    public TrackList playlist;
    public final SizeObserver sizeObserver = new SizeObserver();

    public static final class SizeObserver {
        public int size;

        public void onSizeChanged(int size) {
            this.size = size;
        }
    }

    @Override
    public void dispose() {
        playlist = null;
        sizeObserver.size = 0;
    }
}
