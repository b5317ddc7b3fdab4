package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 3.11: with the first-time login migration on, kwong's login opens the earlier system's page
 * (FirstTimeLoginMigrationActivity); she logs in there with her old password, the page hands the
 * app her temporary password through the JS bridge "Android", and the login goes on with it to home.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginMigrationJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void earlierSystemUserLogsInThroughTheMigrationPage() throws Exception {
        host.server.bank.configs.loginMigrationUrl = "http://127.0.0.1:18089/stand-in/login-migration";
        host.launch();
        Activity login = host.runUntilNextScreen(15000);
        host.act(login, "kwong", "Informix1!");
        Intent migration = host.nextScreenIntent(15000);
        Activity migrationScreen = host.open(migration);
        assertEquals(FirstTimeLoginMigrationActivity.class, migrationScreen.getClass());
        WebView web = (WebView) AppHost.view(migrationScreen, "first_time_login_migration_web_view");
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("username=kwong"));

        // The page's form, as the browser would send it, and what the page then calls.
        String pageHtml = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(pageHtml.contains("action=\"login-migration\""));
        String answer = LegacyConversionJobTest.post(url.substring(0, url.indexOf('?')), "username=kwong&password=Informix1%21");
        String json = answer.substring(answer.indexOf("('") + 2, answer.indexOf("')"));
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        bridge.getClass().getMethod("onFirstTimeLoginComplete", String.class).invoke(bridge, json);
        assertTrue(migrationScreen.isFinishing());
        assertTrue(json, json.contains("\"password\":\"" + host.server.bank.user("kwong").password + "\""));
        shadowOf(login).receiveResult(migration, shadowOf(migrationScreen).getResultCode(), shadowOf(migrationScreen).getResultIntent());

        Activity screen = login;
        Intent next;
        while ((next = host.nextScreenIntent(15000)) != null) {
            screen = host.open(next);
            if (!host.act(screen, null, null)) {
                break;
            }
        }
        assertEquals(AccountDetailActivity.class, screen.getClass());
    }
}
