package features;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import accounts.notifications.PreferencesHelper;

/**
 * Process-wide feature switches: demo mode (HttpSim), push permission priming and the marketing
 * message preferences. init clears demo mode; the rest follows the session.
 */
public final class FeatureFlags {

    /** Stored marketing push preference (written by the marketing settings, default on). */
    public static final String PUSH_PREFERENCE_KEY = "marketing_push_enabled";
    public static final String MARKETING_PAUSED_KEY = "marketing_paused";
    public static final String LAST_MESSAGE_SHOWN_KEY = "marketing_last_message_shown";
    /** At most one marketing message a day. */
    public static final long MESSAGE_INTERVAL_MS = 24L * 60 * 60 * 1000;

    /** Set while a demo session runs: network calls are answered by HttpSim. */
    public static boolean isHttpSimEnabled;

    public static Context context;

    private FeatureFlags() {
    }

    public static void init(Context applicationContext) {
        context = applicationContext;
        isHttpSimEnabled = false;
    }

    public static boolean isDemoMode() {
        return isHttpSimEnabled;
    }

    public static void setDemoMode(boolean demoMode) {
        isHttpSimEnabled = demoMode;
    }

    /** Switches the session flags; logout turns them off. */
    public static void setEnabled(boolean enabled) {
        isHttpSimEnabled = enabled;
    }

    /** Priming explains the notification permission before Android asks for it (API 33+). */
    public static boolean isPermissionPrimingEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && readPushPreference();
    }

    public static boolean isPermissionPromptNeeded() {
        return isPermissionPrimingEnabled() && context != null
                && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean readPushPreference() {
        return PreferencesHelper.getBooleanWithDefault(PUSH_PREFERENCE_KEY, true);
    }

    public static boolean isPushEnabled() {
        return readPushPreference() && !PreferencesHelper.getBoolean(MARKETING_PAUSED_KEY);
    }

    public static void pauseMarketing() {
        PreferencesHelper.putBoolean(MARKETING_PAUSED_KEY, true);
    }

    public static void resumeMarketing() {
        PreferencesHelper.putBoolean(MARKETING_PAUSED_KEY, false);
    }

    public static void resetShownMessages() {
        PreferencesHelper.remove(LAST_MESSAGE_SHOWN_KEY);
    }

    /** True when marketing is not paused and no message was shown in the last interval; records the showing. */
    public static boolean shouldShowMessage(long currentTimeMillis) {
        if (PreferencesHelper.getBoolean(MARKETING_PAUSED_KEY)
                || currentTimeMillis - PreferencesHelper.getLong(LAST_MESSAGE_SHOWN_KEY) < MESSAGE_INTERVAL_MS) {
            return false;
        }
        PreferencesHelper.putLong(LAST_MESSAGE_SHOWN_KEY, currentTimeMillis);
        return true;
    }
}
