/*
 * Adds a hash index over the linked entries so key lookups avoid walking the list; put and remove
 * keep the list and the index in step.
 */
package app.util.map;

import java.util.HashMap;

public final class IndexedSafeMap<K, V> extends SafeIterableMap<K, V> {

	public final HashMap<K, Entry<K, V>> index = new HashMap<>();


	@Override
	public final Entry<K, V> findEntry(K k) {
		return index.get(k);
	}

	@Override
	public final V put(K key, V value) {
		Entry<K, V> current;
		if ((current = this.findEntry(key)) != null) {
			return current.value;
		} else {
			HashMap<K, Entry<K, V>> index = this.index;
			final Entry<K, V> newEntry = new Entry<>(key, value);
			this.size++;

			if (this.tail == null) {
				this.head = newEntry;
			} else {
				this.tail.next = newEntry;
				newEntry.prev = this.tail;
			}

			this.tail = newEntry;
			index.put(key, newEntry);
			return null;
		}
	}

	@Override
	public final V remove(K key) {
		V value = super.remove(key);
		// The index entry is dropped only after super.remove, which finds the entry through this
		// index.
		this.index.remove(key);
		return value;
	}
}
