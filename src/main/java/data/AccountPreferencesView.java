package data;

import android.content.Context;
import android.content.SharedPreferences;

/** The deposit screens' saved user choices (e.g. the last deposit account), in app preferences. */
public class AccountPreferencesView {
    private final SharedPreferences prefs;

    public AccountPreferencesView(Context context) {
        prefs = context.getSharedPreferences("rdc_preferences", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** The saved value, or null when none was saved. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }
}
