/*
 * Records analytics for quick-link URIs on two channels. One is a tracked state event holding the
 * URI's query parameters plus a destination and a navigated flag. The other is a network log
 * request built from the URI, whose completion listener the caller supplies. The event path
 * gathers parameters with buildQueryParams, adds a destination entry, merges buildNavigatedParams
 * and sends through sendTrackQuickLink, which clears campaign info afterwards. The log path starts
 * from QuickLinkUtils.buildLogInfo, sets a landing page, and marks the record expired whenever the
 * destination cannot be found.
 */
package accounts.notifications;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import analytics.AnalyticsTracker;

import com.banking.bankinglibrary.analytics.IfsAppParameter;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.request.beans.GlobalLogInfoObj;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Hashtable;

public class DeepLinkAnalytics {
    /**
     * Firebase is set up with the given context when the object is built, before any of the
     * tracking methods below can run on this instance.
     */
    public DeepLinkAnalytics(Context context) {
        AnalyticsTracker.initFirebase(context);
    }

    // ====== builder helpers ======
    public Hashtable<String, Object> buildNavigatedParams(Uri uri, Boolean navigated) {
        // Builds the link name and navigated entries that every quick-link state event merges in
        // last.
        Hashtable<String, Object> params = new Hashtable<>();

        // The campaign id is handed to the tracker, not put in the map; sendTrackQuickLink clears
        // it after the event is tracked.
        String cid = QuickLinkUtils.getCampaignId(uri);
        if (!TextUtils.isEmpty(cid)) {
            AnalyticsTracker.trackCampaign(cid);
        }

        // The link name entry is left out when the URI's last path segment matches no configured
        // token, since getLinkName then returns null.
        String qlName = QuickLinkUtils.getLinkName(uri);
        if (!TextUtils.isEmpty(qlName)) {
            params.put(IfsAppParameter.QUICK_LINK_NAME.getValue(), qlName);
        }

        // String.valueOf stores the flag as the text "true" or "false", and as "null" if a null
        // Boolean is passed.
        params.put(IfsAppParameter.NAVIGATED.getValue(), String.valueOf(navigated));
        return params;
    }

    /**
     * Copies each query parameter into a fresh map; for a repeated name getQueryParameter yields
     * only the first value, so ?a=1&a=2 gives a=1.
     */
    public final Hashtable<String, Object> buildQueryParams(Uri uri) {
        Hashtable<String, Object> parameters = new Hashtable<>();
        for (String name : uri.getQueryParameterNames()) {
            parameters.put(name, uri.getQueryParameter(name));
        }
        return parameters;
    }

    // ====== link click network trace ======
    public void trackLinkClick(String pageId, Uri appLink, Item navItem, NetworkEventListener l) {
        // Both branches send the log, and the listener l gets the network result; a null navItem
        // only changes the landing page text and flips the record to a failed, expired link.
        GlobalLogInfoObj logInfo = QuickLinkUtils.buildLogInfo(appLink);
        if (navItem != null) {
            logInfo.setLandingPage(pageId);
        } else {
            logInfo.setLandingPage(IfsAppParameter.DESTINATION_BASE_NOT_AVAILABLE.format(pageId));
            QuickLinkUtils.markLinkExpired(logInfo);
        }
        Utils.sendNetworkRequest(logInfo, l);
    }

    public void trackUnavailableLink(Uri appLink, NetworkEventListener l) {
        GlobalLogInfoObj logInfo = QuickLinkUtils.buildLogInfo(appLink);
        // With no resolved page id, the lower-cased last path segment fills the landing page text,
        // e.g. .../ql/pers/Promo gives promo.
        String lastSeg = QuickLinkUtils.getLastPathSegment(appLink.getPathSegments());
        logInfo.setLandingPage(IfsAppParameter.DESTINATION_BASE_NOT_AVAILABLE.format(lastSeg));
        QuickLinkUtils.markLinkExpired(logInfo);
        Utils.sendNetworkRequest(logInfo, l);
    }

    public void trackSsoLink(String linkId, Uri appLink, NetworkEventListener l) {
        GlobalLogInfoObj logInfo = QuickLinkUtils.buildLogInfo(appLink);
        // The link id is looked up in the navigation tree; a found item adds its label to the SSO
        // landing page, otherwise the record is marked expired.
        Item navItem = NavigationManager.INSTANCE.findNavigationItem(linkId);
        if (navItem != null) {
            String label = navItem.fetchLabel();
            logInfo.setLandingPage(IfsAppParameter.DESTINATION_SSO_VALUE.format(linkId, label));
        } else {
            logInfo.setLandingPage(IfsAppParameter.DESTINATION_SSO_NOT_AVAILABLE.format(linkId));
            QuickLinkUtils.markLinkExpired(logInfo);
        }
        Utils.sendNetworkRequest(logInfo, l);
    }

    // ====== quick link event tracking ======
    public void sendTrackQuickLink(Hashtable<String, Object> params) {
        // The campaign registered by buildNavigatedParams is cleared once the state is tracked, so
        // it is not carried into the next event.
        AnalyticsTracker.trackStateWithData(IfsAppState.TRACK_QUICK_LINK, params);
        AnalyticsTracker.clearCampaignInfo();
    }

    public void trackQuickLink(String pageId, Uri appLink, Item navItem) {
        // Query parameters go in first, so a query parameter named like the destination or
        // navigated key is overwritten by the entries put afterwards.
        Hashtable<String, Object> params = buildQueryParams(appLink);
        boolean found = true;
        if (navItem != null) {
            params.put(IfsAppParameter.DESTINATION.getValue(), pageId);
        } else {
            params.put(IfsAppParameter.DESTINATION.getValue(), IfsAppParameter.DESTINATION_BASE_NOT_AVAILABLE.format(pageId));
            found = false;
        }
        // putAll copies the link name and navigated entries over any same-named query parameter.
        params.putAll(buildNavigatedParams(appLink, found));
        sendTrackQuickLink(params);
    }

    public void trackUnknownLink(Uri appLink) {
        // Always reports navigated as false, with the lower-cased last path segment as the
        // unavailable destination.
        String lastSegment = QuickLinkUtils.getLastPathSegment(appLink.getPathSegments());
        Hashtable<String, Object> params = buildQueryParams(appLink);
        params.put(IfsAppParameter.DESTINATION.getValue(), IfsAppParameter.DESTINATION_BASE_NOT_AVAILABLE.format(lastSegment));
        params.putAll(buildNavigatedParams(appLink, false));
        sendTrackQuickLink(params);
    }

    public void trackSsoLinkEvent(String linkId, Uri appLink) {
        Hashtable<String, Object> params = buildQueryParams(appLink);
        // Same lookup as trackSsoLink, so the event and the log request agree on whether the SSO
        // item exists.
        Item navItem = NavigationManager.INSTANCE.findNavigationItem(linkId);
        boolean available = true;
        if (navItem != null) {
            String label = navItem.fetchLabel();
            params.put(IfsAppParameter.DESTINATION.getValue(), IfsAppParameter.DESTINATION_SSO_VALUE.format(linkId, label));
        } else {
            params.put(IfsAppParameter.DESTINATION.getValue(), IfsAppParameter.DESTINATION_SSO_NOT_AVAILABLE.format(linkId));
            available = false;
        }
        params.putAll(buildNavigatedParams(appLink, available));
        sendTrackQuickLink(params);
    }
}
