/*
 * Delivers a card-alert push message straight to PushNotificationMessagingService and follows it
 * through the app. The notification it posts must carry the title, and replaying that
 * notification's tap intent must lead to CardHubController and then to CardHubDetailController.
 * The detail screen must then show both the alert text and the card's name. The user is logged in
 * and granted notification permission before the message arrives, and each later step waits for
 * the intent the step before it started.
 */
package com.banking.cardhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import bankserver.Bank;

import com.banking.AppHost;
import com.banking.bankinglibrary.notifications.PushNotificationMessagingService;
import com.banking.cardhub.controllers.CardHubController;
import com.banking.cardhub.controllers.CardHubDetailController;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Job 15.4: the card server's alert about Maria's card arrives as a push message; the app shows
 * it as a notification, and its tap opens the card hub on the card SDK's screen for the alert.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CardAlertJobTest {

    @Rule
    public final AppHost host = AppHost.startedOnDevice();

    @Test
    public void cardAlertNotificationOpensTheCardHubOnTheAlert() throws Exception {
        assertNotNull(host.logIn("mgarcia", "Cards#2024"));
        // Granting POST_NOTIFICATIONS before the message arrives lets the service post its
        // notification under Android's runtime notification permission.
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The second of her accounts is the card; its id travels in the message's cardId data next
        // to the alert text.
        Bank.Account card = host.server.bank.user("mgarcia").accounts.get(1);
        String alert = "A purchase of $250.00 at Gadget Hub was declined on Visa Card x4444";

        PushNotificationMessagingService service = Robolectric.buildService(PushNotificationMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("cards@fcm.googleapis.com").addData("title", "Card alert")
                .addData("body", alert).addData("cardAlert", alert).addData("cardId", card.id).build());
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken as the alert; if none was posted, get(0) throws
        // and the test fails here.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Card alert", shown.extras.getString(Notification.EXTRA_TITLE));

        // Opening the intent saved inside the notification's PendingIntent acts as her tap on it.
        host.open(shadowOf(shown.contentIntent).getSavedIntent());
        Intent hub = host.nextScreenIntent(2000);
        assertEquals(CardHubController.class.getName(), hub.getComponent().getClassName());
        host.open(hub);
        // The hub gets up to 10 seconds to open the card session and start the detail screen; a
        // null intent here would fail on the next line.
        Intent next = host.nextScreenIntent(10000);
        assertEquals(CardHubDetailController.class.getName(), next.getComponent().getClassName());
        Activity cards = host.open(next);
        // Idling the main looper runs the detail screen's queued UI work, so its texts are drawn
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(cards).toString(), host.visibleTexts(cards).containsAll(java.util.List.of(alert, "Visa Card x4444")));
    }
}
