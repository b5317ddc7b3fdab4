package com.banking.bankinglibrary.activities;

import static com.banking.AppHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import bankserver.PostLoginRoutes;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * 3.13: conditions the bank sets on a user, which wait for her after login (PostLoginConditionsActivity),
 * each with its own user of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PostLoginConditionsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void dueEmailIsUpdatedOnTheBanksPageThenHome() throws Exception {
        Activity screen = conditionsOf("ewu", "Email123!");
        List<String> texts = host.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Email Address") && texts.contains("Continue"));

        // The bank's contact page, opened with her session's SSO headers; she saves a new address there.
        WebView web = (WebView) view(screen, "post_login_prompt_web_view");
        String page = shadowOf(web).getLastLoadedUrl();
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertTrue(new String(send(page, headers, null).getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .contains("eve@old-mail.example"));
        assertEquals(400, send(page, headers, "email=eve-at-new-mail").getResponseCode());
        assertEquals(200, send(page, headers, "email=eve%40new-mail.example").getResponseCode());
        assertEquals("eve@new-mail.example", PostLoginRoutes.state(host.server).emails.get("ewu"));

        // Continue: the notification prompt comes next ("not now"), then home.
        view(screen, "post_login_prompt_accept").performClick();
        assertNull(host.nextScreenIntent(3000));
        host.act(screen, null, null);
        Activity home = host.runUntilNextScreen(15000);
        assertEquals("AccountDetailActivity", home.getClass().getSimpleName());
        assertTrue(!PostLoginRoutes.state(host.server).due.containsKey("ewu"));
    }

    @Test
    public void duePinIsChangedOnTheBanksPageThenHome() throws Exception {
        Activity screen = conditionsOf("hpark", "Pin#2024");

        // The bank's PIN page with her session's SSO headers: a PIN of three digits is refused, four are saved
        // and the page tells the app it went well.
        WebView web = (WebView) view(screen, "pin_prompt_web_view");
        String page = shadowOf(web).getLastLoadedUrl();
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals(200, send(page, headers, null).getResponseCode());
        assertEquals(400, send(page, headers, "pin=123").getResponseCode());
        String html = new String(send(page, headers, "pin=4821").getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("4821", PostLoginRoutes.state(host.server).pins.get("hpark"));
        String link = html.substring(html.indexOf("cma://"), html.indexOf("';"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));

        // The notification prompt comes next ("not now"), then home.
        assertNull(host.nextScreenIntent(3000));
        host.act(screen, null, null);
        Activity home = host.runUntilNextScreen(15000);
        assertEquals("AccountDetailActivity", home.getClass().getSimpleName());
    }

    @Test
    public void authenticatorAppPromptIsAnsweredThenHome() throws Exception {
        // Her MFA answer and her user configuration both invite her to an authenticator app; her phone approves.
        Activity screen = host.launch();
        while (!screen.getClass().getSimpleName().equals("PostLoginConditionsActivity")) {
            host.act(screen, "tnguyen", "Totp#2024");
            Intent next = host.nextScreenIntent(15000);
            assertNotNull(next);
            host.answerPhone(next);
            screen = host.open(next);
        }

        // The notification prompt comes first ("not now"), then hers: she goes on, then home.
        host.act(screen, null, null);
        for (int i = 0; i < 300 && !host.visibleTexts(screen).contains("Authenticator App"); i++) {
            assertNull(host.nextScreenIntent(100));
        }
        List<String> texts = host.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Authenticator App") && texts.contains("Not now"));
        AppHost.tap(screen.getWindow().getDecorView(), "Continue");
        Activity home = host.runUntilNextScreen(15000);
        assertEquals("AccountDetailActivity", home.getClass().getSimpleName());
    }

    @Test
    public void pendingEsignDisclosureIsAcceptedThenHome() throws Exception {
        Activity screen = conditionsOf("lchen", "Esign#2024");

        // The disclosure's text from its remedy's address; she accepts it (1092) and the bank records it.
        WebView web = (WebView) view(screen, "sso_browser");
        assertTrue(new String(send(shadowOf(web).getLastLoadedUrl(), Map.of(), null).getInputStream().readAllBytes(),
                StandardCharsets.UTF_8).contains("statements and notices electronically"));
        view(screen, "disclosure_accept").performClick();
        for (int i = 0; i < 300 && screen.findViewById(screen.getResources().getIdentifier(
                "post_login_prompt_skip", "id", screen.getPackageName())) == null; i++) {
            assertNull(host.nextScreenIntent(100));
        }
        assertEquals("ESIGNACT", PostLoginRoutes.state(host.server).accepted.get("lchen"));
        assertTrue(!PostLoginRoutes.state(host.server).due.containsKey("lchen"));

        // The notification prompt comes next ("not now"), then home.
        host.act(screen, null, null);
        Activity home = host.runUntilNextScreen(15000);
        assertEquals("AccountDetailActivity", home.getClass().getSimpleName());
    }

    /** From the app's start through login to the post-login conditions screen. */
    private Activity conditionsOf(String user, String password) throws Exception {
        Activity screen = host.launch();
        while (!screen.getClass().getSimpleName().equals("PostLoginConditionsActivity")) {
            host.act(screen, user, password);
            screen = host.runUntilNextScreen(15000);
            assertNotNull(screen);
        }
        return screen;
    }

    /** What the page does: a GET, or with a form body its POST, with the headers the app gave the WebView. */
    private static HttpURLConnection send(String url, Map<String, String> headers, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        headers.forEach(c::setRequestProperty);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }
}
