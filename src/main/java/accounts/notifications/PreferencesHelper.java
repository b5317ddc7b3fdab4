/*
 * Wraps one SharedPreferences file with static typed get and put methods, so callers pass only
 * keys. The file is opened from the running application, either by init or on the first read or
 * write while prefs is still null. Each write applies its own edit. Reads without a default give
 * false, null, 0 or 0L for a key never written.
 */
package accounts.notifications;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's default SharedPreferences file. init binds it to the running
 * application; a read or write before init binds it then.
 */
public final class PreferencesHelper {

    /**
     * Public and static, so code that sets it directly replaces the file every method here uses.
     */
    public static SharedPreferences prefs;

    private PreferencesHelper() {
    }

    public static void init() {
        Context context = ActivityThread.currentApplication();
        // Named after the package plus "_preferences", the name Android uses for an app's default
        // preferences, in private mode.
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        // Lazy binding: a read or write before init opens the file here.
        if (prefs == null) {
            init();
        }
        return prefs;
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void remove(String key) {
        // apply changes the in-memory values at once and writes the file in the background, so a
        // read right after a write sees the new value.
        prefs().edit().remove(key).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    /** Same as getBoolean: a switch stored under key, off when never written. */
    public static boolean isEnabled(String key) {
        return getBoolean(key);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static String getStringForKey(String key) {
        return getString(key);
    }

    public static String getStringWithDefault(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static int getIntWithDefault(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }
}
