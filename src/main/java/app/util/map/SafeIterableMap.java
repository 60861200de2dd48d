/*
 * Keeps key-value entries in a doubly linked list in insertion order, and put never replaces a
 * value already stored. Every iterator handed out registers as a weakly held removal listener, and
 * remove notifies the live iterators before unlinking, so iteration continues across removals.
 * Iterators stop at the tail present when they were created, so entries put later are not visited.
 */
package app.util.map;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    public Entry<K, V> head;
    public Entry<K, V> tail;
    // Weak keys let iterators that are no longer referenced drop out of removal notifications; the
    // Boolean values are always false.
    public final WeakHashMap<OnEntryRemovedListener<K, V>, Boolean> listeners = new WeakHashMap<>();
    public int size = 0;

    public SafeIterableMap() {
    }

    // Equal only to another SafeIterableMap with the same size and pairwise equal entries in the
    // same order, so the same pairs inserted in different orders are not equal.
    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap other = (SafeIterableMap) object;
        if (this.size != other.size) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = this.iterator();
        Iterator iterator2 = other.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if (next1 == null && next2 != null || next1 != null && !next1.equals(next2)) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    // Linear scan from head using the stored key's equals; returns null when the key is absent.
    // Subclasses may replace it, and put and remove both go through it.
    public Entry<K, V> findEntry(K key) {
        Entry currentEntry = head;
        while (currentEntry != null && !currentEntry.key.equals(key)) {
            currentEntry = currentEntry.next;
        }
        return currentEntry;
    }

    // Sums entry hashes, so the result ignores order and equal maps hash equally; each entry
    // hashes as key hash XOR value hash, which throws on a null key or value.
    @Override
    public final int hashCode() {
        int hash = 0;
        Iterator iterable = iterator();
        while (((BaseIterator) iterable).hasNext()) {
            hash += ((Map.Entry) ((BaseIterator) iterable).next()).hashCode();
        }
        return hash;
    }

    // adds the entry only when the key is absent; otherwise returns the existing value
    public V put(K key, V value) {
        Entry<K, V> current;
        if ((current = this.findEntry(key)) != null) {
            return current.value;
        } else {
            final Entry newEntry = new Entry(key, value);
            ++size;
            if (tail == null) {
                head = newEntry;
            } else {
                tail.next = newEntry;
                newEntry.prev = tail;
            }
            tail = newEntry;
            return null;
        }
    }

    // Starts at head and ends at the current tail; each call registers the new iterator as a
    // listener, including those that equals, hashCode and toString create.
    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator<K, V> iteratorWithAdditions = new AscendingIterator<>(head, tail);
        this.listeners.put(iteratorWithAdditions, false);
        return iteratorWithAdditions;
    }

    // Returns null when the key is absent, which cannot be told apart from a stored null value.
    public V remove(K key) {
        Entry<K, V> toRemove = this.findEntry(key);
        if (toRemove == null) {
            return null;
        } else {
            --this.size;
            WeakHashMap<OnEntryRemovedListener<K, V>, Boolean> listeners = this.listeners;
            // Listeners run while the removed entry still links to its neighbours, because
            // iterators step through those links to move off it.
            if (!listeners.isEmpty()) {
                for (OnEntryRemovedListener<K, V> omd : listeners.keySet()) {
                    omd.onEntryRemoved(toRemove);
                }
            }
            Entry ownPrev = toRemove.prev;
            Entry ownNext = toRemove.next;
            if (ownPrev != null) {
                ownPrev.next = ownNext;
            } else {
                head = ownNext;
            }
            if (ownNext != null) {
                ownNext.prev = ownPrev;
            } else {
                tail = ownPrev;
            }
            toRemove.next = null;
            toRemove.prev = null;
            return toRemove.value;
        }
    }

    // Produces [a=1, b=2] for two entries and [] when empty.
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator iterator = this.iterator();
        while (true) {
            BaseIterator area = (BaseIterator) iterator;
            if (area.hasNext()) {
                Map.Entry next = (Map.Entry) area.next();
                builder.append(next.toString());
                if (area.hasNext()) {
                    builder.append(", ");
                }
            } else {
                builder.append("]");
                return builder.toString();
            }
        }
    }

    // Node with a final key and value; setValue always throws, so a stored value cannot change in
    // place.
    public static final class Entry<K, V> implements Map.Entry<K, V> {
        public Entry<K, V> next;
        public Entry<K, V> prev;
        public final K key;
        public final V value;

        public Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public final boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if (!(object instanceof Entry)) {
                return false;
            }
            Entry other = (Entry) object;
            return key.equals(other.key) && value.equals(other.value);
        }

        @Override
        public final K getKey() {
            return key;
        }

        @Override
        public final V getValue() {
            return value;
        }

        @Override
        public final int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public final V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            return builder.append(key).append("=").append(value).toString();
        }
    }

    public interface OnEntryRemovedListener<K, V> {
        void onEntryRemoved(Entry<K, V> entry);
    }

    // Iterator over the live list from head with no fixed end, so entries put during iteration are
    // visited. current is the last entry returned, and beforeFirst means nothing has been returned
    // yet.
    public final class WeakIterator implements Iterator, OnEntryRemovedListener<K, V> {

        public Entry<K, V> current;
        public boolean beforeFirst = true;

        /**
         * On removal of the current entry, steps back to its predecessor so next returns the
         * removed entry's successor. With A, B, C and current B, removing B sets current to A, and
         * next then returns C. Removing the first entry while it is current resets to the start,
         * so next returns the new head.
         */
        @Override
        public final void onEntryRemoved(Entry<K, V> one) {
            if (one == this.current) {
                this.current = this.current.prev;
                this.beforeFirst = this.current == null;
            }
        }

        @Override
        public final boolean hasNext() {
            if (beforeFirst) {
                return head != null;
            } else {
                return current != null && current.next != null;
            }
        }

        /**
         * Returns null rather than throwing once past the last entry.
         */
        @Override
        public final Object next() {
            Entry result;
            if (this.beforeFirst) {
                this.beforeFirst = false;
                result = SafeIterableMap.this.head;
            } else {
                result = this.current != null ? this.current.next : null;
            }

            this.current = result;
            return result;
        }
    }

    // Walks from tail toward head, mirroring AscendingIterator.
    public static final class DescendingIterator<K, V> extends BaseIterator<K, V> {

        public DescendingIterator(Entry<K, V> cursor, Entry<K, V> end) {
            super(cursor, end);
        }

        @Override
        public final Entry<K, V> getBackward(Entry<K, V> entry) {
            return entry.next;
        }

        @Override
        public final Entry<K, V> getNext(Entry<K, V> current) {
            return current.prev;
        }
    }

    public static final class AscendingIterator<K, V> extends BaseIterator<K, V> {

        public AscendingIterator(Entry<K, V> cursor, Entry<K, V> end) {
            super(cursor, end);
        }

        @Override
        public final Entry<K, V> getBackward(Entry<K, V> entry) {
            return entry.prev;
        }

        @Override
        public final Entry<K, V> getNext(Entry<K, V> current) {
            return current.next;
        }
    }

    // Shared cursor logic: cursor is the next entry to return and end is the last one to return,
    // and both are null once iteration is over.
    public abstract static class BaseIterator<K, V> implements Iterator, OnEntryRemovedListener<K, V> {

        public Entry<K, V> end;
        public Entry<K, V> cursor;

        public BaseIterator(Entry<K, V> cursor, Entry<K, V> end) {
            this.end = end;
            this.cursor = cursor;
        }

        // keeps the cursor and end valid when an entry is removed during iteration
        @Override
        public final void onEntryRemoved(Entry<K, V> one) {
            // When the removed entry is both cursor and end, both clear and iteration ends.
            // Otherwise a removed end moves back one, and a removed cursor moves forward unless it
            // was the end: with A, B, C, cursor B and end C, removing B moves cursor to C;
            // removing C instead moves end to B.
            if (this.end == one && one == this.cursor) {
                this.cursor = null;
                this.end = null;
            }

            if (this.end == one) {
                this.end = getBackward(this.end);
            }

            if (this.cursor == one) {
                Entry currentCursor;
                if (this.cursor != this.end && this.end != null) {
                    currentCursor = getNext(this.cursor);
                } else {
                    currentCursor = null;
                }
                this.cursor = currentCursor;
            }
        }

        public abstract Entry<K, V> getBackward(Entry<K, V> entry);

        public abstract Entry<K, V> getNext(Entry<K, V> current);

        @Override
        public final boolean hasNext() {
            return cursor != null;
        }

        /**
         * Returns the cursor and clears it after returning end; called with nothing left, it
         * returns null instead of throwing.
         */
        @Override
        public final Object next() {
            Entry<K, V> result = this.cursor;
            this.cursor = result != this.end && this.end != null ? this.getNext(result) : null;
            return result;
        }
    }
}
