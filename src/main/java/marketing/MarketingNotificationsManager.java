package marketing;

import android.app.Application;
import android.content.Context;

/**
 * The in-app marketing messages and their push notifications (the Pulsate SDK behind
 * PulsateMarketingNotificationsManager), reached through badges.BadgeCounter.
 */
public interface MarketingNotificationsManager {

    void initialize(Application application);

    void startPulsateSession();

    boolean shouldShowMessage();

    void setUnauthorizedListener(Context context);

    void showFeed();

    void checkUnauthorizedMessage();

    void updateSettings(String pulsateId);

    void enableInAppNotifications();

    void resumeMarketing();

    void pauseMarketing();

    void setMarketingEnabled(boolean enabled);

    void disableNotifications();

    boolean isUndefinedUser();

    void setInAppEnabled(boolean enabled);

    boolean isPushEnabled();

    int getBadgeCount();
}
