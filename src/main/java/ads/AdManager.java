package ads;

import marketing.MarketingNotificationsManager;

/** The marketing message the accounts screen shows once the user is in. */
public class AdManager {

    public final MarketingNotificationsManager manager;
    public final boolean ready;

    public AdManager(MarketingNotificationsManager manager, boolean ready) {
        this.manager = manager;
        this.ready = ready;
    }

    /** Picks up a message that arrived while nobody was signed in. */
    public void load() {
        if (ready) {
            manager.checkUnauthorizedMessage();
        }
    }

    public void show() {
        if (ready) {
            manager.enableInAppNotifications();
        }
    }
}
