package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.SSOBrowserActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 17.1: Jane opens the partner's Statements page (an SSO item) from the More menu. The app's
 * browser loads the page with the bank's signed SSO headers, which the partner accepts: the page
 * knows her.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void statementsOpensPartnerPageSignedIn() throws Exception {
        Activity browser = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Statements");
        assertEquals(SSOBrowserActivity.class, browser.getClass());
        assertTrue(host.visibleTexts(browser).contains("Statements"));
        assertAtToolbarEnd(browser, "close_icon");
        WebView page = (WebView) AppHost.view(browser, "sso_browser");
        for (int i = 0; i < 50 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            host.nextScreenIntent(100);
        }
        assertEquals("http://localhost:18089/partner/statements", shadowOf(page).getLastLoadedUrl());

        // What the WebView sends: the page with the app's headers, signed for her session.
        assertTrue(fetch(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastAdditionalHttpHeaders())
                .contains("Signed in as Jane Doe"));
    }

    /** The toolbar's icon stands at the bar's end (not right after the title). */
    public static void assertAtToolbarEnd(Activity screen, String iconId) {
        Toolbar bar = (Toolbar) AppHost.view(screen, "sso_toolbar");
        View icon = AppHost.view(screen, iconId);
        int[] barAt = new int[2], iconAt = new int[2];
        bar.getLocationInWindow(barAt);
        icon.getLocationInWindow(iconAt);
        assertEquals(barAt[0] + bar.getWidth() - bar.getPaddingRight() - bar.getCurrentContentInsetRight(), iconAt[0] + icon.getWidth());
    }

    /** The page as a WebView loads it with these headers; fails unless it answers 200. */
    static String fetch(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            get.setRequestProperty(header.getKey(), header.getValue());
        }
        assertEquals(200, get.getResponseCode());
        try (InputStream in = get.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
