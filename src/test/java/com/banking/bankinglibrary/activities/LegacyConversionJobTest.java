package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.fragment.AdaptiveConversionFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * 3.10: tlegacy's login answers "Legacy User.": the app posts her user id and password to the FI's
 * conversion page (AdaptiveConversionFragment's WebView), the page converts her and calls back
 * cma://usp-adaptive-conversion/success/..., and the login goes on through her second factor to home.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyConversionJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void legacyUserConvertsAndLogsIn() throws Exception {
        host.server.bank.configs.adaptiveConversionUrl = "http://127.0.0.1:18089/stand-in/adaptive-conversion";
        Activity conversion = host.logIn("tlegacy", "Legacy123!");
        assertEquals(AdaptiveConversionActivity.class, conversion.getClass());
        AdaptiveConversionFragment page = (AdaptiveConversionFragment) ((FragmentActivity) conversion)
                .getSupportFragmentManager().findFragmentById(AppHost.view(conversion, "fragment_adaptive_conversion").getId());
        assertEquals(host.server.bank.configs.adaptiveConversionUrl, page.adaptiveUrl);

        // The WebView's post, as the app makes it (Robolectric's WebView sends nothing).
        String html = post(page.adaptiveUrl, "userid=" + page.userId + "&password=" + page.password);
        assertFalse(host.server.bank.user("tlegacy").legacy);
        String callback = html.substring(html.indexOf("cma://"), html.indexOf("';"));
        assertTrue(shadowOf(page.ssoWebView).getWebViewClient().shouldOverrideUrlLoading(page.ssoWebView, callback));

        Activity screen = conversion;
        Intent next;
        while ((next = host.nextScreenIntent(15000)) != null) {
            host.answerPhone(next);
            screen = host.open(next);
            if (!host.act(screen, null, null)) {
                break;
            }
        }
        assertEquals(AccountDetailActivity.class, screen.getClass());
    }

    /** What a browser sends for a form post: the body, url-encoded. */
    public static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
