package security;

import java.util.HashMap;
import java.util.Map;

/**
 * The current user's secure session values (consumer key and secret ...), stored by the login
 * parsers and read to sign requests. It is open from its creation until AppStateCleaner.clear()
 * closes it at logout; a closed provider takes no new values. Every getter reads the value
 * stored under the given name ("" when there is none). It is the vault of the current user's
 * session (AppContextHolder.getVaultType()), kept in memory.
 */
public class CryptoProvider extends vault.SecureVault {

    private final String name;
    private final Map<String, String> values = new HashMap<>();
    private boolean open = true;

    public CryptoProvider(String name) {
        super(null, name);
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

    @Override
    public void put(String key, String value) {
        store(key, value);
    }

    @Override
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

    @Override
    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized boolean isDisabled() {
        return !open;
    }

    @Override
    public synchronized void close() {
        open = false;
    }
}
