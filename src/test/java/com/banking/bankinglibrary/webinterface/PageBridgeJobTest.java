package com.banking.bankinglibrary.webinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.SSOBrowserActivity;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.NavigationManager;

import bankserver.CardRoutes;

import com.financialtown.ft_sdk.FTRatingsActivity;

import googlepay.GooglePay;
import issuedirect.IssueDirectPushInterface;
import googlepay.GooglePayActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 15.5-15.7 and 16.4: Maria opens one of the bank's pages from More (an SSO page); its script
 * calls the app's bridge for the page's SDK. The wallet pages push her card to Google Pay on the
 * phone, where she agrees to add it; the video banker page calls an advisor. The test plays the
 * page's script with the values the page carries.
 */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /** 15.5: the Visa page; a payload that is no card is refused to the page first. */
    @Test
    public void visaPagePushesTheCardToGooglePay() throws Exception {
        Activity browser = openPage("Add Card to Google Pay");
        WebView page = (WebView) AppHost.view(browser, "sso_browser");
        String html = fetch(page);
        VisaPushProvisioningBridge visa = (VisaPushProvisioningBridge) shadowOf(page).getJavascriptInterface("Android");

        visa.initialize(value(html, "Android.initialize\\('([^']*)'\\)"));
        assertTrue(lastScript(page), lastScript(page).startsWith("initializationSuccess("));
        visa.getSupportedWallets("{}");
        assertTrue(lastScript(page), lastScript(page).startsWith("processError("));
        visa.getSupportedWallets(value(html, "Android.getSupportedWallets\\('([^']*)'\\)"));
        assertTrue(lastScript(page), lastScript(page).contains("GooglePayPushProvision"));
        visa.startCardProvisioning(value(html, "Android.startCardProvisioning\\('([^']*)'\\)"));

        Activity googlePay = host.open(host.nextScreenIntent(1000));
        assertEquals(GooglePayActivity.class, googlePay.getClass());
        assertTrue(host.visibleTexts(googlePay).toString(), host.visibleTexts(googlePay).contains("Add Visa Card x4444"));
        AppHost.tap(googlePay.getWindow().getDecorView(), "Add card");
        assertTrue(host.visibleTexts(googlePay).contains("Visa Card x4444 is ready to use in Google Pay"));
        assertTrue(GooglePay.contains("4444"));
        assertTrue(lastScript(page), lastScript(page).startsWith("cardProvisioningSuccess(") && lastScript(page).contains("4444"));
    }

    /** 15.6: the Entrust page; a wallet not on the phone is refused; it asks again and hears the card is in Google Pay. */
    @Test
    public void entrustPagePushesTheCardToGooglePay() throws Exception {
        Activity browser = openPage("Card Wallets");
        WebView page = (WebView) AppHost.view(browser, "sso_browser");
        String html = fetch(page);
        EntrustCardProvisioningJSInterface entrust = (EntrustCardProvisioningJSInterface) shadowOf(page).getJavascriptInterface("Android");
        String last4 = value(html, "containsCard\\('([^']*)'\\)");

        entrust.initialize();
        assertEquals("initializationComplete('[\"Google Pay\"]');", awaitScript(page, "initializationComplete("));
        entrust.containsCard(last4);
        assertTrue(awaitScript(page, "containsCardComplete(").contains("\"cardInWallet\":false"));
        entrust.returnCardOpaqueData(value(html, "returnCardOpaqueData\\('([^']*)'\\)"));
        entrust.pushCard(last4, "Samsung Pay");
        assertTrue(awaitScript(page, "error(").contains("Samsung Pay not found"));
        entrust.pushCard(last4, "Google Pay");

        Activity googlePay = host.open(host.nextScreenIntent(3000));
        assertTrue(host.visibleTexts(googlePay).toString(), host.visibleTexts(googlePay).contains("Add Card x" + last4));
        AppHost.tap(googlePay.getWindow().getDecorView(), "Add card");
        assertTrue(host.visibleTexts(googlePay).contains("Card x" + last4 + " is ready to use in Google Pay"));
        entrust.containsCard(last4);
        assertTrue(awaitScript(page, "containsCardComplete('[{\"walletCode\":\"Google Pay\",\"cardInWallet\":true}]');")
                .contains("true"));
    }

    /** 15.7: the issuer's page; a payload that is no card is refused. */
    @Test
    public void issuerPagePushesTheCardToGooglePay() throws Exception {
        Activity browser = openPage("Push Card to Wallet");
        WebView page = (WebView) AppHost.view(browser, "sso_browser");
        String html = fetch(page);
        IssueDirectPushInterface issuer = (IssueDirectPushInterface) shadowOf(page).getJavascriptInterface("IssueDirectPushJs");

        assertEquals("[\"Google Pay\"]", issuer.getWallets());
        assertTrue(issuer.pushCard("bm8gY2FyZA==", "Google Pay").contains("ERROR"));
        assertTrue(issuer.pushCard(value(html, "pushCard\\('([^']*)'"), "Google Pay").contains("PENDING"));
        Intent ask = host.nextScreenIntent(1000);
        Activity googlePay = host.open(ask);
        assertTrue(host.visibleTexts(googlePay).toString(), host.visibleTexts(googlePay).contains("Add Cash Back Card x9012"));
        AppHost.tap(googlePay.getWindow().getDecorView(), "Add card");
        AppHost.tap(googlePay.getWindow().getDecorView(), "Done");
        assertTrue(googlePay.isFinishing());
        shadowOf(browser).receiveResult(ask, shadowOf(googlePay).getResultCode(), shadowOf(googlePay).getResultIntent());
        assertEquals("addToWalletComplete();", lastScript(page));
        assertTrue(issuer.getPushStatus(), issuer.getPushStatus().contains("ADDED"));
        assertTrue(GooglePay.contains("9012"));
    }

    /**
     * 16.4: the video banker page: the video service opens her session and the page hears the
     * advisor groups; she calls one, accepts the terms and talks to the advisor, then rates the
     * call. Declining the terms of a second call is told to her.
     */
    @Test
    public void videoBankerPageCallsAnAdvisor() throws Exception {
        Activity browser = openPage("Video Banker");
        WebView page = (WebView) AppHost.view(browser, "sso_browser");
        PopIOWebInterface video = (PopIOWebInterface) shadowOf(page).getJavascriptInterface("Android");

        video.loadFTConfig();
        assertTrue(lastScript(page), lastScript(page).startsWith("loadFTConfigSuccess("));
        for (int i = 0; i < 100 && !lastScript(page).contains("Card Services"); i++) {
            host.nextScreenIntent(50);
        }
        assertTrue(lastScript(page), lastScript(page).startsWith("receiveAvailableGroups(") && lastScript(page).contains("Loans"));

        video.startVideoCall("cards");
        Intent terms = host.nextScreenIntent(1000);
        Activity call = host.open(terms);
        AppHost.tap(call.getWindow().getDecorView(), "Accept");
        for (int i = 0; i < 100 && !host.visibleTexts(call).contains("Connected to Dana from Card Services"); i++) {
            host.nextScreenIntent(50);
        }
        assertTrue(host.visibleTexts(call).toString(), host.visibleTexts(call).contains("Connected to Dana from Card Services"));
        assertEquals(List.of("cards"), CardRoutes.videoCalls(host.server));
        AppHost.tap(call.getWindow().getDecorView(), "End call");
        shadowOf(browser).receiveResult(terms, shadowOf(call).getResultCode(), null);
        assertEquals(FTRatingsActivity.class.getName(), host.nextScreenIntent(1000).getComponent().getClassName());

        video.startVideoCall("loans");
        terms = host.nextScreenIntent(1000);
        call = host.open(terms);
        AppHost.tap(call.getWindow().getDecorView(), "Decline");
        shadowOf(browser).receiveResult(terms, shadowOf(call).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(browser).toString(), host.visibleTexts(browser).stream().anyMatch(t -> t.startsWith("(dialog)")));
        assertEquals(List.of("cards"), CardRoutes.videoCalls(host.server));
    }

    /** From home, More, then the row with this label (scrolled to): the SSO browser with the page loaded. */
    private Activity openPage(String label) throws Exception {
        Activity home = host.logIn("mgarcia", "Cards#2024");
        NavigationManager.INSTANCE.navigateToItem((IFSActivityController) home, NavigationManager.INSTANCE.getItemById("more"));
        Activity more = host.open(host.nextScreenIntent(3000));
        RecyclerView rows = (RecyclerView) AppHost.view(more, "landing_page_recycler_view");
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(more).toString(), AppHost.tap(more.getWindow().getDecorView(), label));
        Activity browser = host.open(host.nextScreenIntent(3000));
        assertEquals(SSOBrowserActivity.class, browser.getClass());
        WebView page = (WebView) AppHost.view(browser, "sso_browser");
        for (int i = 0; i < 50 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            host.nextScreenIntent(100);
        }
        return browser;
    }

    /** The page the WebView loaded, fetched with the headers it sent. */
    private static String fetch(WebView page) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        for (Map.Entry<String, String> header : shadowOf(page).getLastAdditionalHttpHeaders().entrySet()) {
            get.setRequestProperty(header.getKey(), header.getValue());
        }
        assertEquals(200, get.getResponseCode());
        try (InputStream in = get.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String value(String html, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(html);
        assertTrue(pattern, m.find());
        return m.group(1);
    }

    /** The script the app runs in the page from a background thread, once it starts with this. */
    private static String awaitScript(WebView page, String start) throws Exception {
        for (int i = 0; i < 100 && !lastScript(page).startsWith(start); i++) {
            Thread.sleep(50);
        }
        assertTrue(lastScript(page), lastScript(page).startsWith(start));
        return lastScript(page);
    }

    /** The last script the app ran in the page, once the main thread has run. */
    private static String lastScript(WebView page) {
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(shadowOf(page).getLastEvaluatedJavascript());
    }
}
