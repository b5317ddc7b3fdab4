package accounts.notifications;

import android.net.Uri;

/**
 * A quick link opened while no user was logged in: its address and when it was opened. Stored as
 * JSON by QuickLinkUtils until login picks it up.
 */
public class UnauthorisedLinkRecord {

    public String url;
    public long timestamp;

    public UnauthorisedLinkRecord(String url, long timestamp) {
        this.url = url;
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The page the link leads to, as the login requests send it: its token (the user's quick-link
     * configuration, which maps tokens to page ids, is loaded only after login).
     */
    public String getLandingPage() {
        return QuickLinkUtils.getLastPathSegment(Uri.parse(url).getPathSegments());
    }
}
