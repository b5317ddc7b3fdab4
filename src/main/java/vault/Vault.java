package vault;

/**
 * A store of secret values that is readable only while open.
 */
public interface Vault {

    boolean isOpen();

    String read(String key);
}
