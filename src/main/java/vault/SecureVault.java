package vault;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A vault protected by an alias and a password. create() makes a new, empty vault for them;
 * verify() (or open()) opens it when they match the ones it was created with. While open its
 * values can be put, read and deleted; save() writes them, AES-GCM encrypted with a key derived
 * from the alias and password, to a private preferences file (or memory, without a Context). After MAX_FAILURES wrong
 * passwords in a row the vault locks until unlock().
 */
public class SecureVault implements Vault {

    public static final int MAX_FAILURES = 5;
    private static final String SALT = "salt";
    private static final String DATA = "data";

    private final String fileName;
    private final Context context;
    private final Map<String, String> values = new HashMap<>();
    private SecretKeySpec key;
    private int failures;

    public SecureVault(Context context, String fileName) {
        this.context = context == null ? null : context.getApplicationContext();
        this.fileName = fileName;
    }

    /** Where the salt and the sealed values are kept: the preferences file, or memory without a Context. */
    private final Map<String, String> memory = new HashMap<>();

    private String stored(String name) {
        return context == null ? memory.get(name)
                : context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(name, null);
    }

    private boolean store(String name, String value) {
        if (context == null) {
            if (value == null) memory.clear(); else memory.put(name, value);
            return true;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        return (value == null ? editor.clear() : editor.putString(name, value)).commit();
    }

    /** Creates a new, empty, open vault protected by alias and password. */
    public boolean create(String name, String alias, String password) {
        if (alias == null || password == null) {
            return false;
        }
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            key = deriveKey(alias, password, salt);
        } catch (Exception e) {
            return false;
        }
        values.clear();
        failures = 0;
        store(SALT, null);
        store(SALT, Base64.encodeToString(salt, Base64.NO_WRAP));
        save();
        return true;
    }

    /** Opens the vault when alias and password are the ones it was created with. */
    public boolean verify(String alias, String password) {
        if (isLocked() || alias == null || password == null) {
            return false;
        }
        String salt = stored(SALT);
        String data = stored(DATA);
        if (salt == null || data == null) {
            return false;
        }
        try {
            SecretKeySpec candidate = deriveKey(alias, password, Base64.decode(salt, Base64.NO_WRAP));
            JSONObject json = new JSONObject(decrypt(candidate, data));
            values.clear();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                values.put(k, json.getString(k));
            }
            key = candidate;
            failures = 0;
            return true;
        } catch (Exception e) {
            failures++;
            return false;
        }
    }

    public boolean open(String alias, String password) {
        return verify(alias, password);
    }

    /** The same check as verify, with the password first. */
    public boolean verifyKey(String password, String alias) {
        return verify(alias, password);
    }

    public boolean matches(String alias, String password) {
        return verify(alias, password);
    }

    @Override
    public boolean isOpen() {
        return key != null;
    }

    public boolean isLocked() {
        return failures >= MAX_FAILURES;
    }

    public void unlock() {
        failures = 0;
    }

    /** Closes the vault; its saved values stay for the next verify. */
    public void close() {
        key = null;
        values.clear();
    }

    @Override
    public String read(String key) {
        return isOpen() && values.containsKey(key) ? values.get(key) : "";
    }

    public String getValue(String key) {
        return read(key);
    }

    public String get(String key) {
        return read(key);
    }

    public void put(String key, String value) {
        if (isOpen() && key != null) {
            values.put(key, value == null ? "" : value);
        }
    }

    public void delete(String key) {
        if (isOpen()) {
            values.remove(key);
        }
    }

    /** Writes the open vault's values. */
    public boolean save() {
        if (!isOpen()) {
            return false;
        }
        try {
            return store(DATA, encrypt(key, new JSONObject(values).toString()));
        } catch (Exception e) {
            return false;
        }
    }

    /** Removes the vault and its file. */
    public void remove() {
        close();
        store(SALT, null);
    }

    private static SecretKeySpec deriveKey(String alias, String password, byte[] salt) throws Exception {
        KeySpec spec = new PBEKeySpec((alias + ":" + password).toCharArray(), salt, 2048, 256);
        byte[] raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(raw, "AES");
    }

    private static String encrypt(SecretKeySpec key, String plain) throws Exception {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private static String decrypt(SecretKeySpec key, String data) throws Exception {
        byte[] in = Base64.decode(data, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, 12));
        return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }
}
