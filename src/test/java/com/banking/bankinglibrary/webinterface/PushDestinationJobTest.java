package com.banking.bankinglibrary.webinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import app.push.FcmTokenUtils;

import bankserver.AlertRoutes;
import bankserver.Configs;

import com.banking.AppHost;
import com.banking.PlayServicesDevice;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 10.3 and 11.2: Jane, who has used the app on this phone before, opens the bank's Comm Hub
 * page from More; its script asks the app to
 * register her phone for push messages. The app gets the phone's push token from FCM and registers
 * it as a push destination at the bank's notification service; the page hears the result.
 * Without the notification permission the app shows the notification settings prompt instead of
 * the page (10.4). Removing the phone on the page removes its destination at the service (10.3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class PushDestinationJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void commHubRegistersThePhoneForPush() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // She has logged in on this phone before (her first login sets up her preferences here).
        logIn();
        Activity hub = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Comm Hub");
        WebView page = (WebView) AppHost.view(hub, "sso_browser");
        for (int i = 0; i < 50 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            host.nextScreenIntent(100);
        }
        assertEquals("http://localhost:18089/commhub", shadowOf(page).getLastLoadedUrl());

        // The page's script: Android.registerPushDestination().
        ((NotificationWebBridge) shadowOf(page).getJavascriptInterface("Android")).registerPushDestination();
        // The page hears the end of the registration through its registerPushDestinationResult.
        for (int i = 0; i < 100 && shadowOf(page).getLastEvaluatedJavascript() == null; i++) {
            host.nextScreenIntent(100);
        }
        List<AlertRoutes.Destination> destinations = AlertRoutes.destinations(host.server, "jdoe");
        assertEquals(1, destinations.size());
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), destinations.get(0).deviceToken);
        assertEquals("ANDROID", destinations.get(0).platform);
        assertEquals(shadowOf(page).getLastEvaluatedJavascript(), destinations.get(0).id, FcmTokenUtils.getDestinationId());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript(),
                shadowOf(page).getLastEvaluatedJavascript().startsWith("registerPushDestinationResult('UPDATE'"));

        // 10.3: she removes this phone on the page; the notification service no longer lists it.
        ((NotificationWebBridge) shadowOf(page).getJavascriptInterface("Android")).deletePushDestination(destinations.get(0).id);
        for (int i = 0; i < 100 && !shadowOf(page).getLastEvaluatedJavascript().startsWith("deletePush"); i++) {
            host.nextScreenIntent(100);
        }
        assertEquals("deletePushDestinationComplete(true)", shadowOf(page).getLastEvaluatedJavascript());
        assertTrue(AlertRoutes.destinations(host.server, "jdoe").isEmpty());

        // The page then syncs the devices the service lists (none): the app forgets this phone's
        // destination without deleting it again, and the page hears of no delete it did not ask for.
        ((NotificationWebBridge) shadowOf(page).getJavascriptInterface("Android")).syncDestinations(new String[0]);
        host.nextScreenIntent(2000);
        assertEquals("deletePushDestinationComplete(true)", shadowOf(page).getLastEvaluatedJavascript());
        assertFalse(FcmTokenUtils.hasFcmDestination());
    }

    @Test
    public void commHubWithoutNotificationPermissionShowsTheSettingsPrompt() throws Exception {
        Activity home = logIn();
        NavigationManager.INSTANCE.navigateToItem((IFSActivityController) home, NavigationManager.INSTANCE.getItemById("more"));
        Activity more = host.open(host.nextScreenIntent(3000));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.tap(more.getWindow().getDecorView(), "Comm Hub"));
        assertNull(host.nextScreenIntent(1000));
        assertTrue(host.visibleTexts(more).contains("(dialog) Notifications are off"));
    }

    /** Jane logs in where the bank's More menu offers Comm Hub. */
    private Activity logIn() throws Exception {
        Configs.NavItem hub = new Configs.NavItem("commhub", "commhub", "SSO", "Comm Hub");
        hub.url = "commhub";
        hub.sdks.add("CommHub");
        host.server.bank.configs.userNavigation.items.add(hub);
        host.server.bank.configs.userNavigation.items.stream().filter(i -> i.id.equals("more")).findFirst().get()
                .itemIds.add(0, "commhub");
        return host.logIn("jdoe", "Passw0rd!");
    }
}
