/*
 * Entry point for incoming app links; only quick-link URIs are acted on, and anything else is just
 * logged. A logged-out user has the link saved with the current time and is sent to login. A
 * logged-in user whose link has a page id is routed by DeepLinkRouter. Otherwise the link is
 * reported as unknown and unavailable, and the analytics callback sends the user home. finish()
 * runs at the end of onCreate on every path, so the activity does not stay on screen.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.DeepLinkAnalytics;
import accounts.notifications.DeepLinkRouter;
import accounts.notifications.QuickLinkUtils;
import accounts.notifications.UnauthorisedLinkRecord;
import routing.RouterInterface;
import app.session.AppSession;

public class AppLinkActivity extends AppLinkActivityBase {

    public RouterInterface requestCallback;
    private static final String TAG = "AppLinkActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.logDebug(TAG, "App Link received: " + getIntent().getData());
        DeepLinkRouter deepLinkRouter = new DeepLinkRouter(this);

        if (deepLinkRouter.isQuickLinkUri(getIntent().getData())) {
            if (!AppSession.getInstance().isLoggedIn()) {
                storeAndLaunchLogin();
                launchLogin();
            } else if (deepLinkRouter.hasPageId(getIntent().getData())) {
                deepLinkRouter.handleDeepLink(this, getIntent().getData());
            } else {
                // The session is marked ready only on this fallback path, before the link is
                // reported.
                AppSession.getInstance().setSessionReady(true);
                DeepLinkAnalytics deepLinkAnalytics = new DeepLinkAnalytics(this);
                deepLinkAnalytics.trackUnknownLink(getIntent().getData());
                deepLinkAnalytics.trackUnavailableLink(getIntent().getData(),
                        message -> handleLinkResult(message));
            }
        } else {
            Utils.logDebug(TAG, "Not supported App Link: " + getIntent().getData());
        }
        finish();
    }

    /**
     * Routes to the home screen once the unavailable link has been handled.
     */
    private void handleLinkResult(Message message) {
        HomeNavigation.routeToHome(requestCallback, this, null);
    }

    public final void launchLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public final void storeAndLaunchLogin() {
        String url = getIntent().getData().toString();
        // Only records the link URL and the time it was seen; opening the login screen is left to
        // launchLogin.
        QuickLinkUtils.saveLastUnauthorisedLink(new UnauthorisedLinkRecord(url, System.currentTimeMillis()));
    }

}
