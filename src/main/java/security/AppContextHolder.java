package security;

import android.util.Base64;

/**
 * The current user's id, which names the user's own preferences file, secure config key and
 * crypto provider. It follows the session's default product GUID (set through
 * observer.ProductGuidObserver) and is null while no user is set.
 */
public final class AppContextHolder {

    private static volatile String userId;

    private AppContextHolder() {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getContext() {
        return userId;
    }

    public static String getApplicationContext() {
        return userId;
    }

    public static String getAppContext() {
        return userId;
    }

    /**
     * The name of the current user's vault: AppStateCleaner keys crypto providers by
     * String.valueOf(userId), so it is "null" while no user is set (LoginService resets the id after a
     * user's first login), the vault the other requests sign from then.
     */
    public static String getContextClass() {
        return String.valueOf(userId);
    }

    public static String getPreferencesName() {
        return userId;
    }

    public static String getPrefsId() {
        return userId;
    }

    public static String getSecureKey() {
        return userId;
    }

    /** The encryptor that protects the stored credential names. */
    public static Class<AesEncryptor> getProviderClass() {
        return AesEncryptor.class;
    }

    /** The vault that holds the session's consumer key and secret: the user's crypto provider. */
    public static Class<CryptoProvider> getVaultType() {
        return CryptoProvider.class;
    }

    public static String encodeBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static void reset() {
        userId = null;
    }
}
