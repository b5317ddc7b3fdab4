package badges;

import android.app.Application;

import accounts.notifications.PreferencesHelper;
import features.FeatureFlags;

/**
 * The marketing-message badge shown on the notifications item: its count and whether marketing
 * notifications are switched on (the stored push preference).
 */
public final class BadgeCounter {

    public static BadgeCounter instance;

    public Application application;
    public int count;

    private BadgeCounter() {
    }

    public static synchronized BadgeCounter getInstance() {
        if (instance == null) {
            instance = new BadgeCounter();
        }
        return instance;
    }

    /** Process start: binds the counter to the application with no messages counted. */
    public static void init(Application application) {
        getInstance().application = application;
        instance.count = 0;
    }

    /** After login: binds the counter to the application again, keeping the count. */
    public static void initialize(Application application) {
        getInstance().application = application;
    }

    public boolean isEnabled() {
        return FeatureFlags.isPushEnabled();
    }

    public void setEnabled(boolean enabled) {
        PreferencesHelper.putBoolean(FeatureFlags.PUSH_PREFERENCE_KEY, enabled);
    }

    public int getCount() {
        return count;
    }

    public void reset() {
        count = 0;
    }
}
