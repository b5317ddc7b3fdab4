/*
 * AES encryption and decryption of strings. The key is derived from a text key by taking the first
 * 16 bytes of its SHA-1 digest, and ciphertext travels as unwrapped Base64. Encryption always uses
 * GCM. Decryption tries GCM first and then CBC with PKCS7 padding, returning null if both fail.
 * The variants without a key argument fetch the key from KeyProvider using the app context.
 * storeEncrypted and decryptStoredValue pair these with PreferencesHelper so values round-trip
 * through preferences. Every call uses the shared static IV.
 */
package accounts.notifications;

import android.util.Base64;

import com.banking.bankinglibrary.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import security.KeyProvider;

public final class AesCrypto {


    /**
     * Shared 16-byte IV used by every GCM and CBC operation. Decryption needs the same IV that
     * encryption used, so changing it makes existing stored values unreadable.
     */
    public static final IvParameterSpec IV = new IvParameterSpec(new byte[16]);

    /**
     * GCM decryption checks the authentication tag appended to the ciphertext. A wrong key or
     * altered data throws instead of returning text. The result is built with the platform default
     * charset.
     */
    public static String decryptGcm(final String encryptedValue, String key)
            throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException {

        byte[] bytesKey = deriveKey(key);

        SecretKeySpec secretKeySpec = new SecretKeySpec(bytesKey, "AES");

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, IV);
        byte[] results = cipher.doFinal(Base64.decode(encryptedValue, Base64.NO_WRAP));

        return new String(results);

    }
    /**
     * A new Cipher is created per call. The output is the ciphertext with the GCM tag appended,
     * then Base64-encoded without line breaks. The input bytes use the platform default charset,
     * matching the decoding side.
     */
    public static String encryptGcm(final String unencryptedString, String key) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException {
        byte[] bytesKey = deriveKey(key);
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytesKey, "AES");
        Cipher cipher  = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init( Cipher.ENCRYPT_MODE,
                secretKeySpec,
                IV );
        byte[] cipherText = cipher.doFinal(unencryptedString.getBytes());
        return Base64.encodeToString(cipherText,Base64.NO_WRAP);
    }


    public static String decrypt(final String encryptedValue) {
        String key = KeyProvider.getKey(Utils.getAppContext());
        return decryptWithKey(encryptedValue, key);
    }

    /**
     * Any exception from GCM, including malformed Base64 or null input, triggers a CBC attempt
     * with the same key. A second failure yields null, so callers must handle null.
     */
    public static String decryptWithKey(final String encryptedValue, String key) {
        String decrypted;
        try {
            decrypted = decryptGcm(encryptedValue, key);
        } catch (Exception e) { // as a fallback try cbc decryption
            try {
                decrypted = decryptCbc(encryptedValue, key);
            } catch (Exception ex) {
                decrypted = null;
            }
        }
        return decrypted;
    }

    public static String decryptCbc(final String encryptedValue, String key)
            throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException {

        byte[] bytesKey = deriveKey(key);

        SecretKeySpec secretKeySpec = new SecretKeySpec(bytesKey, "AES");

        // Uses the same derived key and shared IV as GCM. It differs only in mode and padding.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, IV);
        byte[] results = cipher.doFinal(Base64.decode(encryptedValue, Base64.NO_WRAP));

        return new String(results);

    }


    public static String encrypt(String unencryptedString) {
       return encryptWithKey(unencryptedString, KeyProvider.getKey(Utils.getAppContext()));
    }

    /**
     * Returns null on any failure. There is no CBC path here, so everything written is GCM data.
     */
    public static String encryptWithKey(String unencryptedString, String key) {
        String encrypted;
        try {
            encrypted = encryptGcm(unencryptedString, key);

        } catch (Exception ignore) {  // there is no fallback in this direction
            encrypted = null;
        }
        return encrypted;
    }

    /**
     * The text key is turned into UTF-8 bytes and hashed with SHA-1, which yields 20 bytes. The
     * first 16 are kept, giving an AES-128 key. The same text always yields the same key, and a
     * null key throws NullPointerException.
     */
    public static byte[] deriveKey(String key) throws NoSuchAlgorithmException {

        byte[] stringBytes = key.getBytes(StandardCharsets.UTF_8);

        MessageDigest instance = MessageDigest.getInstance("SHA-1");
        byte[] digestBytes = instance.digest(stringBytes);

        byte[] keyBytes = new byte[16]; //Use only first 128 bit
        System.arraycopy(digestBytes, 0, keyBytes, 0, keyBytes.length);

        return keyBytes;
    }

    /**
     * Here key names a preference entry, not a cipher key. Returns null when the entry is absent
     * or cannot be decrypted.
     */
    public static String decryptStoredValue(String key) {
        String decrypted = null;
        String cipherKey = KeyProvider.getKey(Utils.getAppContext());
        String encrypedValue = PreferencesHelper.getString(key);
        if(encrypedValue != null) {
            decrypted =  decryptWithKey(encrypedValue, cipherKey);
        }
        return decrypted;
    }

    /**
     * Stores whatever encryptWithKey returns under the preference name, which is null when
     * encryption fails.
     */
    public static void storeEncrypted(String key, String value) {
        String encrypted = encryptWithKey(value, KeyProvider.getKey(Utils.getAppContext()));
        PreferencesHelper.putString(key, encrypted);
    }
}
