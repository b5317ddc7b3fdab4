package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import bankserver.PlatformRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.notifications.NotificationTapJobTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 18.1: a quick link of the bank's site (https://bank.invalid/ql/pers/<token>) opens the app's
 * AppLinkActivity; logged in, the link is logged to the bank (1094) and the token's page opens.
 * Logged out (18.2), it is kept while she logs in and its page opens after.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLinkJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void loggedInLinkOpensItsPage() throws Exception {
        host.logIn("jdoe", "Passw0rd!");
        Intent link = link();
        assertEquals(AppLinkActivity.class.getName(), link.getComponent().getClassName());

        host.open(link);
        assertEquals(TransferActivity.class.getName(), host.nextScreenIntent(15000).getComponent().getClassName());
        assertTrue(PlatformRoutes.log(host.server).stream()
                .anyMatch(r -> "jdoe".equals(r.loginId) && "Quick Linking".equals(r.featureName)));
    }

    /**
     * Job 18.2: a link opened at the login screen is kept, and its page opens once she has logged in,
     * from the home page's first tasks.
     */
    @Test
    public void linkOpenedLoggedOutOpensAfterLogin() throws Exception {
        host.server.bank.configs.userNavigation.items.get(0).pageType = "HOME_PAGE";
        NotificationTapJobTest.opensTransfersAfterLogin(host, this::link);
    }

    /** The bank's quick link to Transfers, as the browser hands it to the app. */
    private Intent link() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://bank.invalid/ql/pers/move-money"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        return link.setComponent(link.resolveActivity(host.app.getPackageManager()));
    }
}
