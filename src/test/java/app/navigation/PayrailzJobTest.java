/*
 * End-to-end Robolectric test of a partner bill pay page opened from More as an SSO item with a
 * partner SDK. The item is added to the server's navigation before login. The test then finds the
 * partner web fragment in the SSO browser, checks its JavaScript bridges and print path, and
 * drives the bank-account OAuth link by hand. The consent is posted over HTTP without following
 * redirects, and the redirect's Location is resolved through the package manager, so the redirect
 * activity must return to the SSO browser with CLEAR_TOP.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import bankserver.Configs;
import bankserver.PayrailzRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.SSOBrowserActivity;
import com.banking.bankinglibrary.sso.payrailz.PayrailzCustomTabRedirectActivity;
import com.banking.bankinglibrary.sso.payrailz.PayrailzWebFragment;
import com.banking.bankinglibrary.sso.payrailz.PayrailzWebViewConnect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Job 7.11: jdoe opens the partner's bill pay pages (an SSO item whose SDK is Payrailz) from More.
 * The page is shown signed in with the Payrailz bridges attached; its bank-account link opens the
 * partner's OAuth page in a Custom Tab, whose redirect brings her back to the partner's page, now
 * linked.
 */
@RunWith(RobolectricTestRunner.class)
public class PayrailzJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void partnerBillPayLinksTheBankAccountThroughTheCustomTab() throws Exception {
        Configs.NavItem payBills = new Configs.NavItem("paybills", "paybills", "SSO", "Pay Bills Online");
        payBills.url = "payrailz/billpay";
        payBills.sdks.add("Payrailz");
        // Placing the item at the front of the navigation and of More's ids makes it More's first
        // row.
        host.server.bank.configs.userNavigation.items.add(0, payBills);
        host.server.bank.configs.userNavigation.items.stream().filter(i -> i.id.equals("more"))
                .forEach(more -> more.itemIds.add(0, "paybills"));
        Activity browser = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Pay Bills Online");
        assertEquals(SSOBrowserActivity.class, browser.getClass());
        PayrailzWebFragment partner = null;
        // The loop keeps the last partner fragment it finds; null afterwards means none was
        // attached.
        for (Fragment f : ((FragmentActivity) browser).getSupportFragmentManager().getFragments()) {
            partner = f instanceof PayrailzWebFragment ? (PayrailzWebFragment) f : partner;
        }
        assertNotNull(partner);
        WebView page = partner.getWebView();
        assertNotNull(shadowOf(page).getJavascriptInterface("PayrailzGetContacts"));
        assertNotNull(shadowOf(page).getJavascriptInterface("PayrailzPickContact"));
        assertNotNull(shadowOf(page).getJavascriptInterface("PayrailzPrintHtml"));
        // The page prints a receipt given as a data URL with only a mime type: it is loaded for printing.
        PayrailzWebViewConnect.PrintHtml print = (PayrailzWebViewConnect.PrintHtml) shadowOf(page).getJavascriptInterface("PayrailzPrintHtml");
        // Only a mime type precedes the comma, so everything after it is the HTML the print web
        // view is expected to load as data.
        print.printUrl("data:text/html,<p>Paid $42.00</p>", "Receipt", null);
        assertEquals("<p>Paid $42.00</p>", shadowOf(print.getWebView()).getLastLoadData().data);

        // The page as the WebView gets it: the app's SSO address and headers.
        @SuppressWarnings("unchecked")
        Map<String, String> headers = (Map<String, String>) browser.getIntent().getSerializableExtra("KEY_SSO_REQUEST_HEADER");
        String url = browser.getIntent().getStringExtra("KEY_SSO_REQUEST_URL");
        String html = get(url, headers);
        assertTrue(html, html.contains("Signed in as Jane Doe") && html.contains("Link your bank account"));
        // The link target is cut from the first href in the page up to the text "Link". Its &amp;
        // entities are restored, and it is resolved against the page address so that a relative
        // link becomes absolute.
        String login = new URL(new URL(url), html.substring(html.indexOf("href=\"") + 6, html.indexOf("\">Link"))
                .replace("&amp;", "&")).toString();

        // The OAuth page leaves the WebView for a Custom Tab.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request(login)));
        Intent tab = host.nextScreenIntent(1000);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(login, tab.getDataString());

        // In the tab she allows the link; the partner redirects to the app, which returns to its browser.
        String state = Uri.parse(login).getQueryParameter("state");
        HttpURLConnection allow = (HttpURLConnection) new URL(login).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read and routed
        // the way the phone would route them.
        allow.setInstanceFollowRedirects(false);
        allow.setDoOutput(true);
        try (OutputStream out = allow.getOutputStream()) {
            // The state read from the login address is posted back with the redirect address, as
            // the tab would send after the user allows the link.
            out.write(("state=" + state + "&redirect_uri=" + PayrailzRoutes.REDIRECT_URI).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, allow.getResponseCode());
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(allow.getHeaderField("Location")));
        // Resolving through the package manager checks that the app's manifest claims the redirect
        // address.
        ActivityInfo handler = host.app.getPackageManager().resolveActivity(redirect, 0).activityInfo;
        redirect.setComponent(new ComponentName(handler.packageName, handler.name));
        assertEquals(PayrailzCustomTabRedirectActivity.class.getName(), redirect.getComponent().getClassName());
        host.open(redirect);
        Intent back = host.nextScreenIntent(1000);
        assertEquals(SSOBrowserActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings back the existing browser screen instead of stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(PayrailzRoutes.linked(host.server, "jdoe"));
        // Reloading with the same headers shows the page in its linked state.
        assertTrue(get(url, headers).contains("Your bank account is linked."));
    }

    /**
     * Sends the SSO headers as request properties and reads the whole body as UTF-8; an error
     * status makes getInputStream throw.
     */
    private static String get(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        headers.forEach(c::setRequestProperty);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static WebResourceRequest request(String url) {
        // A minimal request that looks like a user's tap on a link in the main frame: GET, with a
        // gesture, not a redirect, and no headers.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
