package security;

/**
 * Gives the protected value kept under a credential name.
 */
public interface Encryptor {

    String transform(String value);
}
