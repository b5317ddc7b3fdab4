package security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the session's credential values by name (transform), and keeps passwords AES-GCM sealed
 * with the app's key (KeyProvider). The nonce is taken from a keyed digest (HMAC) of the value, so the same
 * value always gives the same sealed form and stored forms can be compared.
 */
public class AesEncryptor implements Encryptor {

    private static final String FILE = "aes_encryptor";
    private final Context context;

    public AesEncryptor(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The value the current user's crypto provider keeps under this name (the session's consumer key or secret). */
    @Override
    public String transform(String name) {
        return name == null ? null : AppStateCleaner.get(CryptoProvider.class).read(name);
    }

    private String seal(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] key = Base64.decode(KeyProvider.getKey(context), Base64.NO_WRAP);
            byte[] plain = value.getBytes(StandardCharsets.UTF_8);
            byte[] nonce = new byte[12];
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            System.arraycopy(mac.doFinal(plain), 0, nonce, 0, 12);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(plain);
            byte[] out = new byte[12 + sealed.length];
            System.arraycopy(nonce, 0, out, 0, 12);
            System.arraycopy(sealed, 0, out, 12, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps the protected form of a password under the device token. */
    public void storePassword(String deviceToken, String password) {
        SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        prefs.edit().putString(String.valueOf(deviceToken), seal(password)).commit();
    }
}
