/*
 * Feeds a push data message straight into the app's messaging service, as the messaging host
 * would, then inspects what the notification manager holds. The title and body fields must become
 * the notification's title and text. Its tap intent must target the landing activity and pass the
 * actions value along. The user is logged in before the message arrives.
 */
package com.banking.bankinglibrary.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.PushNotificationLandingActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 11.1: while Jane is logged in, the bank's push message arrives the way the FCM host delivers
 * it (the app's messaging service gets it): she sees it as a system notification whose tap opens
 * the app's notification landing screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void pushMessageBecomesNotification() throws Exception {
        assertNotNull(host.logIn("jdoe", "Passw0rd!"));
        // Notification permission is granted before the message is delivered.
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        // Robolectric builds the service and runs its onCreate before the message is delivered.
        PushNotificationMessagingService service = Robolectric.buildService(PushNotificationMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com")
                .addData("title", "Low balance").addData("body", "Everyday Checking is below $100.00")
                .addData("actions", "accounts").build());

        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification must exist, so the single message produced one and nothing else
        // was posted.
        assertEquals(1, shown.size());
        assertEquals("Low balance", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Everyday Checking is below $100.00", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is the one inside the notification's PendingIntent, which is what a tap
        // would start.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(PushNotificationLandingActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("accounts", tap.getStringExtra("actions"));
    }
}
