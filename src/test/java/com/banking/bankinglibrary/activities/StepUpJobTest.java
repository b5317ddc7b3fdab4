package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.navigation.SsoJobTest;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 3.14: the step-up page (StepUpAuthenticationActivity, started by its intent: nothing in the app
 * opens it) loads the FI's page with the SSO headers of jdoe's session; the page's
 * cma://?response=success closes it with result 101, and a failed load opens SSOErrorActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StepUpJobTest {

    /**
     * Loopback address the test fetches directly; it also goes into the intent as the page to
     * load.
     */
    static final String PAGE = "http://127.0.0.1:18089/stand-in/step-up";

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void pageSignsHerInWithTheSessionHeadersOrShowsTheError() throws Exception {
        // The login creates the session whose headers the WebView load carries.
        host.logIn("jdoe", "Passw0rd!");
        Activity stepUp = host.open(new Intent(host.app, StepUpAuthenticationActivity.class)
                .putExtra("KEY_SSO_REQUEST_URL", PAGE).putExtra("KEY_SSO_WEBVIEW_TITLE", "Verify it is you"));
        assertTrue(host.visibleTexts(stepUp).contains("Verify it is you"));
        SsoJobTest.assertAtToolbarEnd(stepUp, "logout_icon");
        WebView web = (WebView) AppHost.view(stepUp, "step_up__authentication_web_view");
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // The page, fetched with the headers the app gave the WebView, and the link it opens.
        HttpURLConnection c = (HttpURLConnection) new URL(PAGE).openConnection();
        // Copies each extra header given to the WebView, so the server gets the request the
        // WebView would have sent.
        for (Map.Entry<String, String> h : shadowOf(web).getLastAdditionalHttpHeaders().entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String link = html.substring(html.indexOf("cma://"), html.indexOf("';"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A return of true means the client handled the link itself rather than letting the
        // WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(web, request(link)));
        assertEquals(101, shadowOf(stepUp).getResultCode());
        assertTrue(stepUp.isFinishing());

        Activity again = host.open(new Intent(host.app, StepUpAuthenticationActivity.class).putExtra("KEY_SSO_REQUEST_URL", PAGE));
        WebView web2 = (WebView) AppHost.view(again, "step_up__authentication_web_view");
        // Simulates a failed load by calling the client's error callback directly with an
        // authentication error.
        shadowOf(web2).getWebViewClient().onReceivedError(web2, WebViewClient.ERROR_AUTHENTICATION, "refused", PAGE);
        Intent error = host.nextScreenIntent(2000);
        assertEquals(SSOErrorActivity.class.getName(), error.getComponent().getClassName());
        // An absent extra yields the default false and fails, so the intent must set the flag to
        // true.
        assertTrue(error.getBooleanExtra("KEY_SSO_LOGOUT_VISIBILITY", false));
        Activity errorScreen = host.open(error);
        assertTrue(host.visibleTexts(errorScreen).toString(), host.visibleTexts(errorScreen).contains("Verify Your Identity"));
        SsoJobTest.assertAtToolbarEnd(errorScreen, "close_icon");
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
