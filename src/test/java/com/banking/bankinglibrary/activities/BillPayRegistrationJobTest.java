package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import bankserver.BillPayRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.fragment.BillPayRegistrationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Job 7.2: dlopez is not enrolled in bill pay. Bill Pay opens the FI's registration page (signed in
 * by the SSO headers); she enrols there with her e-mail address, the page calls back
 * cma://BPReg-Success and Bill Pay opens with its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class BillPayRegistrationJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void enrolsOnTheRegistrationPage() throws Exception {
        Activity home = host.logIn("dlopez", "Loans#2024");
        host.nextScreenIntent(1000);
        assertTrue(AppHost.tap(home.getWindow().getDecorView(), "Bill Pay"));
        assertEquals(BillPayActivity.class, host.runUntilNextScreen(5000).getClass());
        Activity registration = host.runUntilNextScreen(10000);
        assertEquals(BillPayRegistrationActivity.class, registration.getClass());
        BillPayRegistrationFragment page = (BillPayRegistrationFragment) ((FragmentActivity) registration)
                .getSupportFragmentManager().findFragmentById(AppHost.view(registration, "fragment_billpay_registration").getId());
        ShadowWebView web = shadowOf(page.webView);

        // The WebView's requests, as the app makes them (Robolectric's WebView sends nothing).
        String form = get(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders());
        assertTrue(form, form.contains("Enrol in bill pay") && form.contains("Dana Lopez"));
        String action = new URL(new URL(web.getLastLoadedUrl()), attribute(form, "action=\"")).toString();
        String token = attribute(form, "name=\"token\" value=\"");
        // Without an e-mail address the page asks for one and she is not enrolled.
        assertTrue(LegacyConversionJobTest.post(action, "token=" + token + "&email=").contains("Enter your e-mail address"));
        assertFalse(BillPayRoutes.enrolled(host.server, "dlopez"));
        String done = LegacyConversionJobTest.post(action, "token=" + token + "&email="
                + URLEncoder.encode("dana@mail.invalid", StandardCharsets.UTF_8));
        String callback = attribute(done, "location.href='");
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, callback));

        BillPayActivity billPay = (BillPayActivity) host.runUntilNextScreen(5000);
        for (int i = 0; i < 100 && !billPay.startUpComplete; i++) {
            host.nextScreenIntent(100);
        }
        assertFalse(billPay.startUpFailed);
        assertTrue(host.visibleTexts(billPay).containsAll(List.of("Pay", "Scheduled", "Payees")));
        assertTrue(BillPayRoutes.enrolled(host.server, "dlopez"));
    }

    private static String get(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        headers.forEach(c::setRequestProperty);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The text after the marker up to the next quote. */
    private static String attribute(String html, String marker) {
        int at = html.indexOf(marker) + marker.length();
        return html.substring(at, html.indexOf(html.charAt(at - 1), at));
    }
}
