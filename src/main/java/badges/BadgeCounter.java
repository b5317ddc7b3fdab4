package badges;

import android.app.Application;

import com.banking.bankinglibrary.pushcampaign.impl.PulsateMarketingNotificationsManager;
import com.banking.bankinglibrary.utils.Utils;

import ads.AdManager;
import marketing.MarketingNotificationsManager;
import push.LoginService2;

/**
 * The app's marketing messages (Pulsate): holds the one marketing notifications manager, sets it
 * up when the feature is on, and gives the screens its unread count (the notifications badge),
 * the user's marketing switch and the views of it that login, home and accounts use.
 */
public final class BadgeCounter {

    public static BadgeCounter instance;

    public final MarketingNotificationsManager manager = new PulsateMarketingNotificationsManager();
    public boolean ready;

    private BadgeCounter() {
    }

    public static synchronized BadgeCounter getInstance() {
        if (instance == null) {
            instance = new BadgeCounter();
        }
        return instance;
    }

    /** Process start: the manager is set up only while marketing notifications are on. */
    public static void init(Application application) {
        initialize(application);
    }

    /** Sets the manager up (again after login; it registers itself once) and starts the signed-in user's session. */
    public static void initialize(Application application) {
        BadgeCounter counter = getInstance();
        if (Utils.isMarketingNotificationsEnabled()) {
            counter.manager.initialize(application);
            counter.manager.startPulsateSession();
            counter.ready = true;
        }
    }

    public boolean isEnabled() {
        return ready && manager.isPushEnabled();
    }

    public void setEnabled(boolean enabled) {
        if (ready) {
            manager.setMarketingEnabled(enabled);
        }
    }

    public int getCount() {
        return ready ? manager.getBadgeCount() : 0;
    }

    /** Back at login: no user, so the messages stop until the next session. */
    public void reset() {
        if (ready) {
            manager.disableNotifications();
        }
    }

    public static LoginService2 getLoginService() {
        return new LoginService2(getInstance().manager, getInstance().ready);
    }

    public static LoginService2 create() {
        return getLoginService();
    }

    public static AdManager provide() {
        return new AdManager(getInstance().manager, getInstance().ready);
    }
}
