package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.AppHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * 13.3: on a device with the Maps app but without Google Play services ready, Locations (from More)
 * shows the map attribution screen first. 13.4: with the FI's app
 * ratings on, the home screen asks her to rate the app after login. 4.9: an account held at the
 * partner broker opens the broker's page in the account pane, signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeExtrasJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /** The phone has the Maps app (Locations is offered) but no Google Play services. */
    @Before
    public void mapsApp() throws Exception {
        installMapsApp(host);
    }

    /** The device has the Maps app: an activity that views geo: links. */
    static void installMapsApp(AppHost host) {
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(maps, geo);
    }

    @Test
    public void locationsWithoutPlayServicesShowsTheAttribution() throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        host.openFromMore(home, "Locations");
        Activity attribution = host.runUntilNextScreen(3000);
        assertEquals(DispAttributionActivity.class, attribution.getClass());
        List<String> texts = host.visibleTexts(attribution);
        AppHost.screenshot(attribution, new File("target/home/attribution.png"));
        // Play services no longer hand out the maps' licence text: the screen says so.
        assertTrue(texts.toString(), texts.containsAll(List.of("Banking", "deprecated")));
        attribution.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        attribution.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(attribution.isFinishing());
    }

    @Test
    public void brokerAccountOpensTheBrokersPage() throws Exception {
        Activity home = host.logIn("ngarcia", "Broker#2024");
        RecyclerView list = (RecyclerView) AppHost.view(home, "listAccountList");
        for (int i = 0; i < 50 && !host.visibleTexts(home).contains("Brokerage x5566"); i++) {
            host.nextScreenIntent(100);
        }
        AccountSummaryJobTest.tapRow(list, "Brokerage x5566");
        host.nextScreenIntent(2000);
        WebView page = (WebView) AppHost.view(home, "sso_browser");
        for (int i = 0; i < 50 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            host.nextScreenIntent(100);
        }
        assertEquals("http://127.0.0.1:18089/broker/accounts/BRK-445566", shadowOf(page).getLastLoadedUrl());
        AppHost.screenshot(home, new File("target/home/broker.png"));

        // What the WebView sends: the page with the app's signed headers for her session.
        HttpURLConnection get = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        for (Map.Entry<String, String> header : shadowOf(page).getLastAdditionalHttpHeaders().entrySet()) {
            get.setRequestProperty(header.getKey(), header.getValue());
        }
        try (InputStream in = get.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Held by Nora Garcia") && html.contains("Market value 25310.75"));
        }
    }

    @Test
    public void homeAsksForARating() throws Exception {
        host.server.bank.configs.appRatings = true;
        Activity home = host.logIn("jdoe", "Passw0rd!");
        for (int i = 0; i < 100 && !host.visibleTexts(home).contains("(dialog) Enjoying the app?"); i++) {
            host.nextScreenIntent(100);
        }
        AppHost.screenshot(home, new File("target/home/rating.png"));
        assertTrue(host.visibleTexts(home).toString(), host.visibleTexts(home).contains("(dialog) Please take a moment to rate it."));
    }
}
