/*
 * Resolves quick-link URIs against the configured QuickLinksConfiguration tokens. It also builds
 * campaign ids and network log records, and keeps the last unauthorised link as JSON in
 * preferences. Lookups take the URI's last path segment, lower-cased, and compare it
 * case-insensitively with each token; the first match wins. saveLastUnauthorisedLink writes the
 * stored link, hasRecentUnauthorisedLink checks its age, and getLastUnauthorisedLink deletes it
 * after reading. Log records start as successful clicks in buildLogInfo, and markLinkExpired
 * switches them to failed expired links.
 */
package accounts.notifications;

import android.net.Uri;
import android.text.TextUtils;

import app.config.ConfigurationRegistry;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.ConfirmationDialogFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.model.JSON.userConfiguration.QuickLinksConfiguration;
import com.banking.bankinglibrary.model.request.beans.GlobalLogInfoObj;
import com.banking.bankinglibrary.utils.Utils;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Centralised helpers for building / parsing quick-link data, reading
 * persisted state, and generating analytics payloads.
 */
public final class QuickLinkUtils {

    /**
     * One preference slot, so each save overwrites the previously stored link.
     */
    private static final String UNAUTHORISED_LINK_KEY = "LAST_UNAUTHORISED_APP_LINK";

    /**
     * Mutable statics copied into each log record by buildLogInfo and markLinkExpired; changing
     * them affects every later record.
     */
    public static String eventId = "redirect";
    public static String featureName = "Quick Linking";
    public static String actionClicked = "Clicked Link";
    public static String actionExpired = "Expired Link";

    // ====== link name resolution ======
    public static String getLinkName(Uri appLink) {
        // Returns null on no match, while getPageIdForUri returns an empty string; callers test
        // both with TextUtils.isEmpty.
        String token = QuickLinkUtils.getLastPathSegment(appLink.getPathSegments());
        for (QuickLinksConfiguration.QuickLink ql : ConfigurationRegistry.get(QuickLinksConfiguration.class).getTokens()) {
            if (ql.getToken().equalsIgnoreCase(token)) {
                return ql.getLinkName();
            }
        }
        return null;
    }

    public static String getPageIdForUri(Uri uri) {
        String token = getLastPathSegment(uri.getPathSegments());
        for (QuickLinksConfiguration.QuickLink quickLink : ConfigurationRegistry.get(QuickLinksConfiguration.class).getTokens()) {
            if (quickLink.getToken().equalsIgnoreCase(token)) {
                return quickLink.getPageId();
            }
        }

        return "";
    }

    public static String getCampaignId(Uri appLink) {
        // An explicit non-empty cid wins; the utm fallback applies only when cid is missing or
        // empty and utm_campaign is present.
        String cid = appLink.getQueryParameter("cid");
        if (Boolean.valueOf(TextUtils.isEmpty(cid))) {
            String campaign = appLink.getQueryParameter("utm_campaign");
            if (campaign != null) {
                StringBuilder sb = new StringBuilder();
                String source = appLink.getQueryParameter("utm_source");
                String medium = appLink.getQueryParameter("utm_medium");
                String content = appLink.getQueryParameter("utm_content");
                // Builds source:medium:campaign:content with missing parts left empty, e.g.
                // ?utm_campaign=spring&utm_source=mail gives "mail::spring:". Without utm_campaign
                // the original cid, possibly null or empty, is returned.
                cid = sb.append(source == null ? "" : source).append(":")
                        .append(medium == null ? "" : medium).append(":")
                        .append(campaign).append(":")
                        .append(content == null ? "" : content)
                        .toString();
            }
        }
        return cid;
    }

    // ====== unauthorised link persistence ======
    public static boolean hasRecentUnauthorisedLink() {
        // Nothing stored means no recent link; otherwise the stored millisecond timestamp is
        // compared with the current time.
        if (!PreferencesHelper.contains(UNAUTHORISED_LINK_KEY)) return false;
        UnauthorisedLinkRecord record = loadLastUnauthorisedLink();
        long age = System.currentTimeMillis() - record.getTimestamp();
        long ageInSec = TimeUnit.SECONDS.convert(age, TimeUnit.MILLISECONDS);
        // The conversion truncates, so 300.9 s counts as 300 and passes while 301 s does not; a
        // future timestamp gives a negative age, which also passes.
        return ageInSec <= 300L;
    }

    public static void saveLastUnauthorisedLink(UnauthorisedLinkRecord record) {
        Gson gson = new Gson();
        PreferencesHelper.putString(UNAUTHORISED_LINK_KEY, gson.toJson(record));
    }

    public static UnauthorisedLinkRecord loadLastUnauthorisedLink() {
        Gson gson = new Gson();
        return gson.fromJson(PreferencesHelper.getString(UNAUTHORISED_LINK_KEY), UnauthorisedLinkRecord.class);
    }

    public static UnauthorisedLinkRecord getLastUnauthorisedLink() {
        UnauthorisedLinkRecord record = loadLastUnauthorisedLink();
        // Removal after reading makes the stored link one-shot.
        PreferencesHelper.remove(UNAUTHORISED_LINK_KEY);
        return record;
    }

    // ====== log-info helpers ======
    public static GlobalLogInfoObj buildLogInfo(Uri appLink) {
        GlobalLogInfoObj logInfo = new GlobalLogInfoObj();
        // Each record starts as a successful click; markLinkExpired later flips success, action
        // and message when a lookup fails.
        logInfo.setEventId(eventId);
        logInfo.setAction(actionClicked);
        logInfo.setFeatureName(featureName);
        logInfo.setSuccess(true);
        logInfo.setLocale(Utils.getStringResource(R.string.gl_supported_locale));
        logInfo.setUrl(appLink.toString());

        String linkName = getLinkName(appLink);
        // The link name is set only when the last path segment matches a configured token.
        if (!TextUtils.isEmpty(linkName)) {
            logInfo.setLinkName(linkName);
        }
        return logInfo;
    }

    public static void markLinkExpired(GlobalLogInfoObj logInfo) {
        logInfo.setSuccess(false);
        logInfo.setAction(actionExpired);
        logInfo.setMessage(getExpiredLinkMessage());
    }

    public static String getExpiredLinkMessage() {
        String message = ConfigurationRegistry.get(QuickLinksConfiguration.class).getExpiredLinkErrorMessage();
        // A blank configured message falls back to the default string resource.
        if (Utils.isBlank(message)) {
            message = Utils.getStringResource(R.string.quick_link_default_error_message);
        }
        return message;
    }

    // ====== UI helpers ======

    public static void showExpiredLinkDialog(IFSActivityController controller) {
        // The dialog is shown with the controller's class name as its fragment tag.
        ConfirmationDialogFragment.newInstanceWithIcon(
                Utils.getStringResource(R.string.AlertTitle_Sorry),
                -1,
                QuickLinkUtils.getExpiredLinkMessage(),
                new DialogConfirmationEvent())
                .show(controller.getSupportFragmentManager(), controller.getClass().getName());
    }

    // ====== utilities ======
    public static String getLastPathSegment(List<String> pathSegments) {
        // An empty segment list makes get(-1) throw IndexOutOfBoundsException; lower-casing means
        // "Promo" and "promo" resolve alike.
        return pathSegments.get(pathSegments.size() - 1).toLowerCase();
    }
}
