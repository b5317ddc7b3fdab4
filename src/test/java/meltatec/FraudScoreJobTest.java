package meltatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import bankserver.PlatformRoutes;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6.3: the FI's MeltaTec configuration names the Statements partner page an SSO context, so
 * before the app opens it the behavioural data is flushed and the bank's risk service scores the
 * session: ALLOW opens the page; once the fraud team holds jdoe the score is DENY and the page stays
 * closed behind an error.
 */
@RunWith(RobolectricTestRunner.class)
public class FraudScoreJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void partnerPageOpensOnlyWhenTheRiskScoreAllows() throws Exception {
        host.server.bank.configs.meltaTecSsoContext.put("partner/statements", "STATEMENTS");
        Activity home = host.logIn("jdoe", "Passw0rd!");
        Activity browser = host.openFromMore(home, "Statements");
        WebView page = (WebView) AppHost.view(browser, "sso_browser");
        for (int i = 0; i < 100 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            host.nextScreenIntent(100);
        }
        assertEquals("http://localhost:18089/partner/statements", shadowOf(page).getLastLoadedUrl());
        assertEquals("STATEMENTS", MeltaTecManager.INSTANCE.getContext());

        PlatformRoutes.hold(host.server, "jdoe");
        browser = host.openFromMore(home, "Statements");
        page = (WebView) AppHost.view(browser, "sso_browser");
        for (int i = 0; i < 100 && !host.visibleTexts(browser).contains("(dialog) Sorry"); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(browser).toString(), host.visibleTexts(browser).contains("(dialog) Sorry"));
        assertNull(shadowOf(page).getLastLoadedUrl());
    }
}
