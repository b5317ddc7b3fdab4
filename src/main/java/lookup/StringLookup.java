package lookup;

import java.util.HashMap;

/**
 * Display names by key, as the notification settings list looks up each account's name.
 */
public class StringLookup<K, V> extends HashMap<K, V> {
}
