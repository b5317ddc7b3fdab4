/*
 * Follows three routes into the FI's web pages on the business build. It fetches what each WebView
 * was asked to load with a plain HttpURLConnection, since Robolectric's WebView makes no requests.
 * Payments and User Access are reached through the More screen, approvals through bottom
 * navigation tab 1. For detail pages, detailPage expects a 302 from the first URL and lets the
 * screen's WebViewClient see the redirect target so it sets its cookie. It then reads the target
 * with that cookie from CookieManager.
 */
package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.AppHost;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.BusinessBuild;
import com.banking.bankinglibrary.services.BusinessLoginJobTest;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The business web pages, on the business build. Job 17.4: Payments in More opens the FI's business
 * payments page. Job 23.4: a pending payment's row opens its detail page; job 23.6: a company user's
 * View Details opens the user's page. The detail pages are the FI's: signed in with the app's headers
 * they hand a one-time code on to the page that the WebView's cookie (set by the screen for the item)
 * names.
 */
@RunWith(BusinessBuild.class)
public class BusinessWebJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void paymentsOpensTheBusinessPaymentsPage() throws Exception {
        Activity home = home();
        // The More item is opened by calling navigateToItem directly with the item whose id is
        // more, not by tapping a tab.
        NavigationManager.INSTANCE.navigateToItem((IFSActivityController) home, NavigationManager.INSTANCE.getItemById("more"));
        Activity more = host.open(host.nextScreenIntent(3000));
        // Idling the main looper lets the More list bind its rows before tapRow searches them.
        shadowOf(Looper.getMainLooper()).idle();
        AccountSummaryJobTest.tapRow((RecyclerView) AppHost.view(more, "landing_page_recycler_view"), "Payments");
        Activity browser = host.open(host.nextScreenIntent(3000));
        assertEquals(SSOBrowserActivity.class, browser.getClass());
        WebView page = (WebView) AppHost.view(browser, "sso_browser");
        // The screen loads its URL after it opens; up to 50 rounds of 100 ms wait for it.
        for (int i = 0; i < 50 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            host.nextScreenIntent(100);
        }
        assertEquals("https://localhost:18089/app/m?appcode=BBPayment", shadowOf(page).getLastLoadedUrl());
        // The page is fetched with the same extra headers the screen gave the WebView, which is
        // what signs it in.
        assertTrue(fetch(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastAdditionalHttpHeaders(), null)
                .contains("Business payments"));
    }

    @Test
    public void approvalRowOpensItsDetailPage() throws Exception {
        Activity home = home();
        ((BottomNavigationView) AppHost.view(home, "bottom_nav_include")).findViewById(1).performClick();
        Activity approvals = host.open(host.nextScreenIntent(3000));
        for (int i = 0; i < 100 && !host.visibleTexts(approvals).contains("Payroll December"); i++) {
            host.nextScreenIntent(100);
        }
        ListView list = (ListView) AppHost.view(approvals, "approval_list");
        View row = row(list, "Payroll December");
        // performItemClick needs the row's adapter position, taken here from the row view itself.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity detail = host.open(host.nextScreenIntent(3000));
        assertEquals(ApprovalDetailActivity.class, detail.getClass());
        assertTrue(host.visibleTexts(detail).containsAll(java.util.List.of("Approve", "Decline")));
        String shown = detailPage(host, (WebView) AppHost.view(detail, "approvalDetailWebView"));
        assertTrue(shown, shown.contains("Payroll December") && shown.contains("ACH payment of $12840.00"));
    }

    @Test
    public void userViewDetailsOpensTheUserPage() throws Exception {
        Activity home = home();
        NavigationManager.INSTANCE.navigateToItem((IFSActivityController) home, NavigationManager.INSTANCE.getItemById("more"));
        Activity more = host.open(host.nextScreenIntent(3000));
        shadowOf(Looper.getMainLooper()).idle();
        AccountSummaryJobTest.tapRow((RecyclerView) AppHost.view(more, "landing_page_recycler_view"), "User Access");
        Activity users = host.open(host.nextScreenIntent(3000));
        for (int i = 0; i < 100 && !host.visibleTexts(users).contains("Casey Clerk"); i++) {
            host.nextScreenIntent(100);
        }
        // Each user row has its own options button; the popup it opens is read back from
        // ShadowPopupMenu.
        row((ListView) AppHost.view(users, "user_list"), "Casey Clerk")
                .findViewById(users.getResources().getIdentifier("user_options_menu", "id", users.getPackageName())).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // The item titled View Details is triggered through performIdentifierAction, as a tap on
        // it would be.
        for (int i = 0; i < menu.size(); i++) {
            if ("View Details".contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        Activity detail = host.open(host.nextScreenIntent(3000));
        assertEquals(UserDetailActivity.class, detail.getClass());
        String shown = detailPage(host, (WebView) AppHost.view(detail, "userDetailWebView"));
        assertTrue(shown, shown.contains("Casey Clerk") && shown.contains("Mobile access: no, active"));
    }

    /**
     * Home of the business administrator, once the post-login screens and the notification permission
     * prompt the app starts late have been started.
     */
    private Activity home() throws Exception {
        Activity home = BusinessLoginJobTest.logInAsBusiness(host);
        // Drains each started screen, waiting 1 s each time, until none comes. Later
        // nextScreenIntent calls then see only the screens the test itself opens.
        while (host.nextScreenIntent(1000) != null) {
            continue;
        }
        return home;
    }

    /**
     * What the screen's WebView shows: the page it loads with the app's headers hands a one-time code
     * on (a redirect the screen's client sees first and sets its cookie for), then the page itself.
     */
    static String detailPage(AppHost host, WebView web) throws Exception {
        for (int i = 0; i < 50 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            host.nextScreenIntent(100);
        }
        String first = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection get = open(first, shadowOf(web).getLastAdditionalHttpHeaders(), null);
        // Only a 302 is accepted here; open turns redirect following off, so the hand-on of the
        // one-time code stays visible.
        assertEquals(302, get.getResponseCode());
        // Location is resolved against the first URL, so a relative redirect becomes absolute
        // before its prefix is checked.
        String next = URI.create(first).resolve(get.getHeaderField("Location")).toString();
        assertTrue(next, next.startsWith("https://localhost:18089/app/view?"));
        // Showing the redirect target to the screen's client is what sets the cookie read on the
        // next line; the client's boolean answer is not used.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        // The target is fetched with no headers and only the cookie, so the page must be reachable
        // through the cookie alone.
        return fetch(next, Map.of(), CookieManager.getInstance().getCookie(next));
    }

    /** The page with these headers and cookie; the stand-in serves the FI's https pages over plain http. */
    static String fetch(String url, Map<String, String> headers, String cookie) throws Exception {
        HttpURLConnection get = open(url, headers, cookie);
        assertEquals(200, get.getResponseCode());
        try (InputStream in = get.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static HttpURLConnection open(String url, Map<String, String> headers, String cookie) throws Exception {
        // https is rewritten to http and redirects are not followed, so callers can inspect a 302
        // and its Location themselves.
        HttpURLConnection get = (HttpURLConnection) new URL(url.replaceFirst("^https:", "http:")).openConnection();
        get.setInstanceFollowRedirects(false);
        headers.forEach(get::setRequestProperty);
        if (cookie != null) {
            get.setRequestProperty("Cookie", cookie);
        }
        return get;
    }

    /**
     * Searches only the rows currently laid out as children, not the whole adapter, so the named
     * row must be on screen; otherwise it throws IllegalStateException.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.find(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        throw new IllegalStateException("no row " + name);
    }
}
