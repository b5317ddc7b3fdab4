package security;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the app's secure state: one instance each of the vault and encryptor types (made with
 * their Context constructor) and one CryptoProvider per user. clear() / clean() close them at
 * logout, and forget the providers (the next login's are made anew, open); clearAppState() forgets them all.
 */
public final class AppStateCleaner {

    private static Context context;
    private static final Map<Class<?>, Object> instances = new HashMap<>();
    private static final Map<String, CryptoProvider> providers = new HashMap<>();

    private AppStateCleaner() {
    }

    public static synchronized void initialize(Context context) {
        if (context != null) {
            AppStateCleaner.context = context.getApplicationContext();
        }
    }

    /** Takes the Context and closes the open vaults, so they are opened again before use. */
    public static synchronized void reset(Context context) {
        initialize(context);
        closeVaults();
    }

    /** The application Context given to initialize, or the running application. */
    public static synchronized Context context() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = ((Context) app).getApplicationContext();
                }
            } catch (Exception ignored) {
                // No running application: vaults are then kept in memory.
            }
        }
        return context;
    }

    /**
     * The one instance of type; made with its (Context) or no-argument constructor. The crypto
     * provider is the current user's (AppContextHolder).
     */
    public static synchronized <T> T get(Class<T> type) {
        if (type == CryptoProvider.class) {
            return type.cast(getCryptoProvider(AppContextHolder.getUserId()));
        }
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                try {
                    instance = type.getConstructor(Context.class).newInstance(context());
                } catch (NoSuchMethodException e) {
                    instance = type.getConstructor().newInstance();
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
            instances.put(type, instance);
        }
        return type.cast(instance);
    }

    public static <T> T getVault(Class<T> type) {
        return get(type);
    }

    public static <T> T getInstance(Class<T> type) {
        return get(type);
    }

    /** The crypto provider of the given user, made when first asked for; no user (null, or "" after a logout) is "null". */
    public static synchronized CryptoProvider getCryptoProvider(String userId) {
        String key = userId == null || userId.isEmpty() ? "null" : userId;
        CryptoProvider provider = providers.get(key);
        if (provider == null) {
            provider = new CryptoProvider(key);
            providers.put(key, provider);
        }
        return provider;
    }

    public static CryptoProvider createCryptoProvider(String userId) {
        return getCryptoProvider(userId);
    }

    /** Removes the values a type (an encryptor, a vault) kept in a preference store. */
    public static final class StoreCleaner {

        StoreCleaner() {
        }

        public void clean(KeyedStore store, List<String> keys) {
            for (String key : keys) {
                store.remove(key);
            }
        }
    }

    public static StoreCleaner forType(Class<?> type) {
        return new StoreCleaner();
    }

    /** Logout: closes every crypto provider and vault; a later login gets new providers. */
    public static synchronized void clear() {
        for (CryptoProvider provider : providers.values()) {
            provider.close();
        }
        providers.clear();
        closeVaults();
    }

    public static void clean() {
        clear();
    }

    /** A fresh start: forgets every provider and vault instance. */
    public static synchronized void clearAppState(Context context) {
        initialize(context);
        clear();
        providers.clear();
        instances.clear();
    }

    private static void closeVaults() {
        for (Object instance : instances.values()) {
            if (instance instanceof vault.SecureVault) {
                ((vault.SecureVault) instance).close();
            }
        }
    }
}
