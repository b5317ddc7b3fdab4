/*
 * Keeps app configuration in three preference stores: an encrypted user configuration, a plain FI
 * configuration and overrides for string resources. Override writes are staged in
 * temporaryPreferenceCache by putPreference and reach the store only when flushPreferences is
 * called with the same file name, which replaces every stored override at once. The user
 * configuration is encrypted with AesCrypto using the session's default product GUID, stored under
 * the entry named by the secure key, and its decrypted text is cached until saveSecureConfig
 * resets it. The timestamp written by markConfigUpdated drives hasStoredConfig and isConfigStale.
 */
package accounts.notifications;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.PostConversionAdapterFactory;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.EpoxyUnsecuredConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfigurationDataContainer;
import com.banking.bankinglibrary.model.JSON.navigation.Navigation;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.banking.bankinglibrary.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.session.AppSession;
import security.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for managing global access to 'configuration', as in,
 *   {@link UserConfigurationDataContainer} and {@link FIConfigurationDataContainer}.
 */
public final class ConfigManager {

    /**
     * Used both as the store's file name and as the file argument that putPreference and
     * flushPreferences compare against, ignoring case.
     */
    public static final String REG_DD_PREFERENCE_FILE = "regDDPreferenceFile";
    /**
     * Doubles as the only key inside that store, so the store holds at most one config string.
     */
    private static final String UN_SECURED_PREFERENCE_FILE = "unSecuredPreferenceFile";

    /**
     * Null means not yet decrypted or decryption failed, so the next getDecryptedConfig tries
     * again.
     */
    public static String cachedUserConfiguration;
    public static Map<String, String> temporaryPreferenceCache = new HashMap<>();
    public static PreferenceStore regDDPrefStore = new PreferenceStore(REG_DD_PREFERENCE_FILE);
    public static PreferenceStore unSecuredPrefStore = new PreferenceStore(UN_SECURED_PREFERENCE_FILE);
    public static PreferenceStore securePrefStore = new PreferenceStore("secureconfigfile");

    /**
     * For the override file the stored set is wiped and replaced by exactly the staged entries, so
     * a key not staged since the last flush is dropped; for any other name the staged entries are
     * discarded unsaved. The cache ends empty either way.
     */
    public static synchronized void flushPreferences(String file) {
        if (file.equalsIgnoreCase(REG_DD_PREFERENCE_FILE)) {
            regDDPrefStore.clearAll();
            regDDPrefStore.putAll(temporaryPreferenceCache);
            temporaryPreferenceCache.clear();
        } else {
            temporaryPreferenceCache.clear();
        }
    }

    public static boolean hasStoredConfig() {
        // A stored timestamp of zero counts as no config.
        return PreferencesHelper.getLong("lastTimeStamp") != 0L;
    }

    public static boolean isConfigStale() {
        long timeStamp = PreferencesHelper.getLong("lastTimeStamp");
        long duration = System.currentTimeMillis() - timeStamp;
        // The threshold is milliseconds parsed from a string resource; a non-numeric value throws
        // NumberFormatException. Example: saved at 1,000 and now 5,000 gives 4,000, stale only if
        // the threshold is below 4,000.
        return duration > Long.parseLong(Utils.getStringResource(R.string.stale_config_duration));
    }

    /**
     * Only removes the entry keyed by the current secure key; nothing is written.
     */
    public static synchronized void persistSecureKey() {
        securePrefStore.remove(AppContextHolder.getSecureKey());
    }

    /**
     * The key is trimmed, so " name " and "name" find the same override; the resource is used only
     * when the store returns null.
     */
    public static String getStringOrDefault(int resourceId, String key) {
        String strKey = key.trim();
        String value = regDDPrefStore.getString(strKey);
        if (value == null) {
            // no override is stored in preferences, return hardcoded value in device
            value = Utils.getStringResource(resourceId);
        }
        return value;
    }

    public static synchronized String getDecryptedConfig() {
        // Decrypts once per cache reset, so repeated calls avoid the cost.
        if (cachedUserConfiguration == null) {
            try {
                String secureKey = AppContextHolder.getSecureKey();
                String decodedJSONUserConfig = AesCrypto.decryptWithKey(
                        securePrefStore.getString(secureKey),
                        AppSession.getInstance().getDefaultProductGuid());

                cachedUserConfiguration = decodedJSONUserConfig;

            } catch (Exception e) {
                // Any exception during lookup or decryption leaves the cache null, which
                // hasSecureConfig reads as no config.
                cachedUserConfiguration = null;
                Utils.logDebug("SECURE CONFIG ERROR", e.getMessage());
            }
        }

        return cachedUserConfiguration;
    }

    public static synchronized Navigation getNavigation() {
        // Starting from an empty Navigation gives callers a non-null result when there is no
        // secure config or the lookup throws.
        Navigation navDetails = new Navigation();

        if (hasSecureConfig()) {
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostConversionAdapterFactory()).create();
            String jsonConfiguration = getDecryptedConfig();
            UserConfigurationDataContainer userConfiguration = gson.fromJson(jsonConfiguration, UserConfigurationDataContainer.class);
            try {
                navDetails = userConfiguration.getNavigation();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return navDetails;
    }

    public static synchronized boolean hasSecureConfig() {
        // Without a secure key there is no entry to read, so decryption is skipped.
        if (TextUtils.isEmpty(AppContextHolder.getSecureKey())) {
            return false;
        }
        // Calling this decrypts and caches the config if it isn't cached yet.
        return !TextUtils.isEmpty(getDecryptedConfig());
    }

    public static synchronized void loadUnsecuredConfig() {
        String config = unSecuredPrefStore.getString(UN_SECURED_PREFERENCE_FILE);
        if (TextUtils.isEmpty(config)) {
            return;
        }

        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostConversionAdapterFactory()).create();

        try {
            // The flag selects the JSON shape: the epoxy form wraps the FI configuration,
            // otherwise the JSON is the FI configuration itself.
            if (PreferencesHelper.getBoolean("epoxyLoginConfigEnabled")) {
                EpoxyUnsecuredConfiguration epoxyUnsecured = gson.fromJson(config, EpoxyUnsecuredConfiguration.class);
                if (epoxyUnsecured != null) {
                    AppSession.getInstance().setFiConfiguration(epoxyUnsecured.fiConfigurationDataContainer);
                }
            } else {
                FIConfigurationDataContainer unsecured = gson.fromJson(config, FIConfigurationDataContainer.class);
                if (unsecured != null) {
                    AppSession.getInstance().setFiConfiguration(unsecured);
                }
            }
        } catch (Exception e) {
            // On a parse failure the session's FI configuration stays as it was.
            Utils.logDebug("JSON PARSE ERROR", e.getMessage());
        }
    }

    public static void markConfigUpdated() {
        PreferencesHelper.putLong("lastTimeStamp", System.currentTimeMillis());
        PreferencesHelper.putBoolean("unsecureConfigStatus", true);
    }

    /**
     * Only the override file is staged; other names are ignored, and nothing persists until
     * flushPreferences.
     */
    public static synchronized void putPreference(String key, String value, String file) {
        if (file.equalsIgnoreCase(REG_DD_PREFERENCE_FILE)) {
            temporaryPreferenceCache.put(key, value);
        }
    }


    /**
     * Stores the passed in decoded json configuration. This will encode it and save it in the file reserved for secure
     *   config data.
     *
     * @param decodedJSONUserConfig
     */
    public static synchronized void saveSecureConfig(String decodedJSONUserConfig) {
        // Only allow storing one secure config at a time....
        securePrefStore.clearAll();
        // Clearing the cache makes the next getDecryptedConfig decrypt the new value instead of
        // returning the old text.
        cachedUserConfiguration = null;

        // With no secure key the store has still been wiped, so saving removes the secure config.
        String secureKey = AppContextHolder.getSecureKey();
        if (!TextUtils.isEmpty(secureKey)) {
            String encodedJSONUserConfig = AesCrypto.encryptWithKey(
                    decodedJSONUserConfig,
                    AppSession.getInstance().getDefaultProductGuid()
            );
            securePrefStore.putString(secureKey, encodedJSONUserConfig);
        }
    }

    public static synchronized void saveUnsecuredConfig(String config) {
        // Only allow storing one unsecured config at a time!
        unSecuredPrefStore.clearAll();

        // Stored under the same key loadUnsecuredConfig reads.
        unSecuredPrefStore.putString(UN_SECURED_PREFERENCE_FILE, config);
    }
}
