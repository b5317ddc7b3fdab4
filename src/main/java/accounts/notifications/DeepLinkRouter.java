/*
 * Handles an incoming URI whose path ends in ql/pers/<token> or ql/all/<token>. The token is
 * resolved to a page id through QuickLinkUtils. Page ids listed in navigationItems navigate inside
 * the app when the navigation tree holds that item, other page ids go through SSO, and an
 * unresolved token shows the expired-link dialog. Every outcome fires both an analytics state
 * event and a network log request. For navigation and SSO, the move itself runs inside the log
 * request's listener. handlePendingLink replays a recently stored unauthorised link, and reading
 * it removes it from storage.
 */
package accounts.notifications;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

/**
 * Routes quick-link URIs either to a static in-app navigation item or to an
 * SSO link, and logs analytics for each case including unavailable links.
 */
public class DeepLinkRouter {

    /**
     * Built in the constructor with the router's context, so Firebase is set up once per router.
     */
    public final DeepLinkAnalytics analytics;

    /**
     * Maps page ids to static navigation items; callers lower-case the page id before looking it
     * up, e.g. "Accounts" finds ACCOUNTS. The double-brace initialiser fills an anonymous subclass
     * once, when the class loads.
     */
    public static final androidx.collection.ArrayMap<String, StaticNavigationItem> navigationItems = new androidx.collection.ArrayMap<String, StaticNavigationItem>() {{
        put("accounts",        StaticNavigationItem.ACCOUNTS);
        put("transfers",       StaticNavigationItem.TRANSFERS);
        put("billpay",         StaticNavigationItem.BILLPAY);
        put("rdc",             StaticNavigationItem.RDC);
        put("p2p",             StaticNavigationItem.P2P);
        put("rewards",         StaticNavigationItem.REWARDS);
        put("settings",        StaticNavigationItem.SETTINGS);
        put("messages",        StaticNavigationItem.MESSAGES);
        put("locations",       StaticNavigationItem.LOCATIONS);
        put("receipts",        StaticNavigationItem.RECEIPTS);
        put("OBSARIX",           StaticNavigationItem.OBSARIX);
        put("jackhenryzelle",  StaticNavigationItem.JHAZELLE);
        put("fiservzelle",     StaticNavigationItem.FISERVZELLE);
    }};

    public DeepLinkRouter(Context context) {
        this.analytics = new DeepLinkAnalytics(context);
    }

    /** Return true if the URI's last path segment maps to a configured quick-link page id. */
    public boolean hasPageId(Uri appLink) {
        // An empty string, not null, comes back when no token matches, so isEmpty covers the miss.
        String pageId = QuickLinkUtils.getPageIdForUri(appLink);
        return !TextUtils.isEmpty(pageId);
    }

    /**
     * Handle a quick-link URI. Known static destinations navigate within the app,
     * other page ids go through SSO, and links without a page id show the
     * expired-link dialog.
     */
    public void handleDeepLink(IFSActivityController activityController, Uri appLink) {
        // A null URI, or a path not shaped like .../ql/pers/x or .../ql/all/x, is ignored with no
        // analytics at all.
        if (!isQuickLinkUri(appLink)) return;    // not for us

        // The configured page id for the last path segment; e.g. if the configuration maps token
        // "pay" to page id "billpay", /ql/all/pay resolves to billpay.
        String linkName = QuickLinkUtils.getPageIdForUri(appLink);
        if (isNonEmpty(linkName)) {
            routeLink(activityController, appLink, linkName);
        } else {
            handleUnknownLink(activityController, appLink);
        }
    }

    /** Process the last unauthorised link if it was stored recently. */
    public void handlePendingLink(IFSActivityController activityController) {
        // Only a link stored within the last 300 seconds is replayed; getLastUnauthorisedLink
        // deletes the record, so a second call finds nothing.
        if (hasRecentLink()) {
            UnauthorisedLinkRecord record = QuickLinkUtils.getLastUnauthorisedLink();
            // Replaying goes through handleDeepLink, so the stored URL is checked against the
            // quick-link path shape again.
            handleDeepLink(activityController, Uri.parse(record.getUrl()));
        }
    }

    public final void handleNavigationItem(IFSActivityController activityController,
                                       Uri appLink, String linkName) {
        // Needs both a static mapping and a live entry in the navigation tree; a mapped page
        // missing from the tree is logged as unavailable, but no expired-link dialog is shown.
        StaticNavigationItem navigationItem = navigationItems.get(linkName.toLowerCase());
        boolean available = navigationItem != null
                && NavigationManager.INSTANCE.findNavigationItem(navigationItem.getId()) != null;

        if (available) {
            // A fresh Item is built from the static item's id and type instead of using the item
            // found in the tree.
            Item navItem = new Item("0", navigationItem.getId(), navigationItem.getType());

            // The state event goes first, then the log request; navigation happens only when the
            // log listener is invoked.
            analytics.trackQuickLink(linkName, appLink, navItem);

            analytics.trackLinkClick(linkName, appLink, navItem,
                    msg -> navigateToItem(activityController, navItem, msg));
        } else {
            analytics.trackUnknownLink(appLink);
            analytics.trackUnavailableLink(appLink,
                    msg -> onUnavailableLogged(msg));
        }
    }

    /**
     * msg is not read; navigation runs through the navigation manager singleton.
     */
    public static void navigateToItem(IFSActivityController controller, Item item, Message msg) {
        NavigationManager.INSTANCE.navigateToItem(controller, item);
    }

    public static void onUnavailableLogged(Message msg) { /* no-op */ }

    /**
     * Logs the link as unavailable on both channels, then shows the dialog at once without waiting
     * for the log request.
     */
    public final void handleUnknownLink(IFSActivityController activityController, Uri appLink) {
        analytics.trackUnknownLink(appLink);
        analytics.trackUnavailableLink(appLink, DeepLinkRouter::onExpiredLogged);
        QuickLinkUtils.showExpiredLinkDialog(activityController);
    }

    public static void onExpiredLogged(Message msg) { /* no-op */ }

    public final void handleSsoLink(Uri appLink, String linkName) {
        analytics.trackSsoLinkEvent(linkName, appLink);
        // SSO navigation uses the application context from Utils, so no activity controller is
        // passed along.
        analytics.trackSsoLink(linkName, appLink,
                msg -> navigateToSso(linkName, msg));
    }

    public static void navigateToSso(String linkName, Message msg) {
        NavigationManager.INSTANCE.navigateToLinkId(linkName, Utils.getAppContext());
    }

    public final void routeLink(IFSActivityController activityController, Uri appLink, String linkName) {
        // The lookup is on the lower-cased name, e.g. "Accounts" is known and goes to in-app
        // navigation, while an unmapped page id falls to SSO.
        if (isKnownDestination(linkName)) {
            handleNavigationItem(activityController, appLink, linkName);
        } else {
            handleSsoLink(appLink, linkName);
        }
    }

    public final boolean isNonEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }

    public final boolean isKnownDestination(String token) {
        // A null token would throw; routeLink is only reached with a non-empty page id.
        return navigationItems.containsKey(token.toLowerCase());
    }

    public boolean hasRecentLink() {
        return QuickLinkUtils.hasRecentUnauthorisedLink();
    }

    public boolean isQuickLinkUri(Uri appLink) {
        if (appLink == null) return false;
        // An empty path gives an empty list, which both checks reject through their size test.
        List<String> segments = appLink.getPathSegments();
        return isQlPersPath(segments) || isQlAllPath(segments);
    }

    /**
     * Checks the two segments before the last; /ql/pers/pay gives [ql, pers, pay], size 3, index 1
     * is pers and index 0 is ql. Extra leading segments, as in /app/ql/pers/pay, also match.
     */
    public final boolean isQlPersPath(List<String> segments) {
        return segments.size() >= 3
                && "pers".equalsIgnoreCase(segments.get(segments.size() - 2))
                && "ql".equalsIgnoreCase(segments.get(segments.size() - 3));
    }

    /**
     * Same shape as isQlPersPath, with "all" as the middle segment.
     */
    public final boolean isQlAllPath(List<String> segments) {
        return segments.size() >= 3
                && "all".equalsIgnoreCase(segments.get(segments.size() - 2))
                && "ql".equalsIgnoreCase(segments.get(segments.size() - 3));
    }
}
