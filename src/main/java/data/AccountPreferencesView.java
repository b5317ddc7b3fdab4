package data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The remote deposit settings ("settings.deposit.*": last account used, instruction and tooltip
 * flags), kept in the same "RDCSettings" preferences the camera screens read.
 */
public class AccountPreferencesView {

    public static final String PREFERENCES_NAME = "RDCSettings";

    private final SharedPreferences preferences;

    public AccountPreferencesView(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** A null value removes the setting. */
    public void putString(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    /** Null when the setting was never stored. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
