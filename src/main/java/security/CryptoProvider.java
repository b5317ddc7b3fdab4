package security;

import java.util.HashMap;
import java.util.Map;

/**
 * The current user's secure session values (consumer key and secret ...), stored by the login
 * parsers and read to sign requests. It is open from its creation until AppStateCleaner.clear()
 * closes it at logout; a closed provider takes no new values. Every getter reads the value
 * stored under the given name ("" when there is none).
 */
public class CryptoProvider {

    private final String name;
    private final Map<String, String> values = new HashMap<>();
    private boolean open = true;

    public CryptoProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized void store(String key, String value) {
        if (open && key != null) {
            values.put(key, value);
        }
    }

    public synchronized String read(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public String getSecureValue(String key) {
        return read(key);
    }

    public String decrypt(String key) {
        return read(key);
    }

    public String encrypt(String key) {
        return read(key);
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized boolean isDisabled() {
        return !open;
    }

    synchronized void close() {
        open = false;
    }
}
