package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import bankserver.Configs;
import bankserver.P2PRoutes;

import com.banking.AppHost;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.session.AppSession;

/**
 * Zelle from the More menu, as the FI's navigation offers it: 8.8 through the Jack Henry SDK (the app
 * fetches the user's Zelle token, 1113, and launches the SDK with it), 8.9 through the Fiserv SDK's
 * fragment, 8.10 as the FI's Zelle web page, asked for in its mobile layout.
 */
@RunWith(RobolectricTestRunner.class)
public class ZelleJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void jackHenryZelleOpensWithTheUsersToken() throws Exception {
        Activity zelle = open("Zelle");
        assertEquals(JackHenryZelleActivity.class, zelle.getClass());
        waitFor(zelle, "(dialog) Zelle");
        String token = P2PRoutes.zelleToken(host.server, "jdoe");
        assertTrue(host.visibleTexts(zelle).containsAll(List.of("(dialog) FI: DI0001", "(dialog) Account: " + token,
                "(dialog) Screen: HOME")));
    }

    @Test
    public void fiservZelleShowsTheSdkPageForTheProfile() throws Exception {
        Activity zelle = open("Zelle Pay");
        assertEquals(FiservZelleActivity.class, zelle.getClass());
        waitFor(zelle, "Institution: DI0001");
        assertTrue(host.visibleTexts(zelle).containsAll(List.of("Zelle", "Product: ZELLE",
                "Profile: " + AppSession.getInstance().getActiveProductGuid())));
    }

    @Test
    public void zelleWebPageOpensInItsMobileLayout() throws Exception {
        Activity browser = open("Zelle Web");
        assertEquals(SSOBrowserActivity.class, browser.getClass());
        WebView page = (WebView) AppHost.view(browser, "sso_browser");
        for (int i = 0; i < 50 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            host.nextScreenIntent(100);
        }
        assertEquals("http://localhost:18089/zelle?mobileRedirect=true", shadowOf(page).getLastLoadedUrl());
        // What the WebView sends: the page with the app's signed SSO headers.
        HttpURLConnection get = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        for (Map.Entry<String, String> header : shadowOf(page).getLastAdditionalHttpHeaders().entrySet()) {
            get.setRequestProperty(header.getKey(), header.getValue());
        }
        try (InputStream in = get.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Signed in as Jane Doe") && html.contains("Mobile layout"));
        }
    }

    /**
     * The FI's navigation offers Zelle on the More page each way (the same in each test: the app
     * keeps the items it loaded for its run); jdoe logs in and touches the row.
     */
    private Activity open(String label) throws Exception {
        Configs.NavItem web = new Configs.NavItem("zelleweb", "zelle", "SSO", "Zelle Web");
        web.url = "zelle";
        List<Configs.NavItem> items = List.of(new Configs.NavItem("jhazelle", "JackHenryZelle", "STANDARD", "Zelle"),
                new Configs.NavItem("fiservzelle", "FiservZelle", "STANDARD", "Zelle Pay"), web);
        Configs configs = host.server.bank.configs;
        configs.userNavigation.items.addAll(0, items);
        configs.userNavigation.items.stream().filter(i -> i.id.equals("more")).findFirst().get().itemIds
                .addAll(0, List.of("jhazelle", "fiservzelle", "zelleweb"));
        return host.openFromMore(host.logIn("jdoe", "Passw0rd!"), label);
    }

    private void waitFor(Activity screen, String text) throws Exception {
        for (int i = 0; i < 150 && !host.visibleTexts(screen).contains(text); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(screen).toString(), host.visibleTexts(screen).contains(text));
    }
}
