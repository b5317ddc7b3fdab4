package security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * The app's own encryption key: 32 random bytes made on first use and kept, Base64-encoded, in a
 * private preferences file of this install.
 */
public final class KeyProvider {

    private static final String FILE = "key_provider";
    private static final String KEY = "app_key";

    private KeyProvider() {
    }

    public static synchronized String getKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String key = prefs.getString(KEY, null);
        if (key == null) {
            byte[] raw = new byte[32];
            new SecureRandom().nextBytes(raw);
            key = Base64.encodeToString(raw, Base64.NO_WRAP);
            prefs.edit().putString(KEY, key).commit();
        }
        return key;
    }
}
