package com.banking.bankinglibrary.utils;

import java.util.LinkedHashMap;

/**
 * A map that keeps insertion order and holds at most maxSize entries: adding one more drops the
 * oldest through removeEntry, which subclasses override to release what the entry holds.
 */
public class OrderedHashMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final int maxSize;

    public OrderedHashMap(int maxSize) {
        super(maxSize + 1);
        this.maxSize = maxSize;
    }

    @Override
    public V put(K key, V value) {
        V previous = super.put(key, value);
        while (size() > maxSize) {
            removeEntry(keySet().iterator().next());
        }
        return previous;
    }

    /** Drops the entry of the given key. */
    public void removeEntry(K key) {
        remove(key);
    }
}
