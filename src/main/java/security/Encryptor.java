package security;

/**
 * Turns a value into its protected form.
 */
public interface Encryptor {

    String transform(String value);
}
