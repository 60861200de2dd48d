package media.playback;

import java.util.LinkedList;

// Keeps at most MAX_SIZE entries, dropping the oldest.
public final class BoundedLongQueue extends LinkedList<Long> {
    private static final int MAX_SIZE = 8;

    @Override
    public final boolean offer(Long e) {
        boolean result = super.offer(e);
        int size = size();
        if (size > MAX_SIZE) {
            // offer appends at the tail, so the oldest entries are dropped from the head.
            for (int i = size - 1; i >= MAX_SIZE; i--) {
                removeFirst();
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
