package media.playback;

import java.util.LinkedList;

// Keeps at most MAX_SIZE entries, dropping those at the tail.
public final class BoundedLongQueue extends LinkedList<Long> {
    private static final int MAX_SIZE = 8;

    @Override
    public final boolean offer(Long e) {
        boolean result = super.offer(e);
        int size = size();
        if (size > MAX_SIZE) {
            // Removes from the last index down so lower indices stay valid. At size 10, indices 9
            // and 8 are dropped.
            for (int i = size - 1; i >= MAX_SIZE; i--) {
                remove(i);
            }
        }
        return result;
    }

    @Override
    public final void push(Long e) {
        super.push(e);
        int size = size();
        if (size > MAX_SIZE) {
            for (int i = size - 1; i >= MAX_SIZE; i--) {
                remove(i);
            }
        }
    }
}
