package security;

/**
 * A store of values by key that can forget a key (the app's preference stores).
 */
public interface KeyedStore {

    void remove(String key);
}
