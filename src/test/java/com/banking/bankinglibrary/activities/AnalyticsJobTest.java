package com.banking.bankinglibrary.activities;

import static com.banking.bankinglibrary.activities.AccountSummaryJobTest.tapRow;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import accounts.notifications.ConfigManager;

import bankserver.PlatformRoutes;

import com.banking.AppHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 25.1: analytics run from the start. The FI turns Adobe measurement on; the tracker reads that switch
 * when it loads, so it is on for a returning user whose earlier launch stored the FI's configuration. Each
 * screen on her way in is a page view and her logout an event in Adobe's offline hit queue (no data-collection
 * server answers here); opening an account's history logs its usage to the gateway (1094).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void pageViewsAndEventsReachAdobeAndTheUsageLog() throws Exception {
        ConfigManager.saveUnsecuredConfig(host.server.bank.configs.fiConfiguration("http://127.0.0.1:18089/"));
        Activity home = host.logIn("jdoe", "Passw0rd!");
        host.nextScreenIntent(2000);
        tapRow((RecyclerView) AppHost.view(home, "listAccountList"), "Everyday Checking x3456");
        for (int i = 0; i < 300 && PlatformRoutes.log(host.server).isEmpty(); i++) {
            host.nextScreenIntent(100);
        }
        PlatformRoutes.LogRecord record = PlatformRoutes.log(host.server).get(0);
        assertTrue(record.loginId + " " + record.featureName + " " + record.eventId,
                "jdoe".equals(record.loginId) && "history".equals(record.featureName) && "history".equals(record.eventId));

        AppHost.view(home, "logout_icon").performClick();
        host.runUntilNextScreen(10000);
        String hits = Files.readString(new File(host.app.getCacheDir(), "ADMS_OfflineCache.offline").toPath());
        for (String hit : new String[] {"pageName=LOGIN&", "pageName=MFA_TEXTED_YOU&", "pageName=ACCOUNT_TNX&",
                "pev2=LOGOUT_FROM_ACTIONBAR&"}) {
            assertTrue(hit + " not in " + hits, hits.contains(hit) && hits.contains("/b/ss/dibankmobile/"));
        }
    }
}
