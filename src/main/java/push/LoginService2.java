package push;

import android.app.ActivityThread;

import androidx.core.app.NotificationManagerCompat;

import marketing.MarketingNotificationsManager;

/**
 * The marketing messages as the login session sees them: whether the signed-in user has a
 * marketing session, its feed and in-app messages, and its end at logout.
 */
public class LoginService2 {

    public final MarketingNotificationsManager manager;
    public final boolean ready;

    public LoginService2(MarketingNotificationsManager manager, boolean ready) {
        this.manager = manager;
        this.ready = ready;
    }

    public boolean isSessionActive() {
        return ready && !manager.isUndefinedUser();
    }

    public void logout() {
        if (ready) {
            manager.disableNotifications();
        }
    }

    /** Marketing push is on for the user, yet the app may not post notifications. */
    public boolean isPromptNeeded() {
        return ready && manager.isPushEnabled()
                && !NotificationManagerCompat.from(ActivityThread.currentApplication()).areNotificationsEnabled();
    }

    /** Opens the feed when messages wait unread. */
    public void showPendingFeed() {
        if (ready && manager.getBadgeCount() > 0) {
            manager.showFeed();
        }
    }

    public void showFeed() {
        if (ready) {
            manager.showFeed();
        }
    }

    public void showInAppNotifications() {
        if (ready) {
            manager.enableInAppNotifications();
        }
    }
}
