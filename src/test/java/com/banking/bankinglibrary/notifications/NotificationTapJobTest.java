package com.banking.bankinglibrary.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.TransferActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 11.3: Jane taps the bank's notification "Transfer done" (its action: transfer). Logged in,
 * the app opens Transfers; logged out, it asks her to log in first and opens Transfers after.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void tapWhileLoggedInOpensTheTarget() throws Exception {
        host.logIn("jdoe", "Passw0rd!");
        host.open(notificationTap());
        Intent next = host.nextScreenIntent(2000);
        assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tapWhileLoggedOutOpensTheTargetAfterLogin() throws Exception {
        opensTransfersAfterLogin(host, this::notificationTap);
    }

    /**
     * The app was started and waits at its login screen when the target's intent (a notification tapped, a link)
     * reaches it: it hands over to a new login screen, where she logs in as from the launcher (second factor,
     * post-login prompt, then her accounts), and Transfers opens.
     */
    public static void opensTransfersAfterLogin(AppHost host, Callable<Intent> target) throws Exception {
        Activity screen = host.launch();
        while (!(screen instanceof LoginActivity)) {
            screen = host.runUntilNextScreen(15000);
        }
        screen = host.open(target.call());
        assertTrue(screen.isFinishing());
        Intent login = host.nextScreenIntent(2000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        screen = host.open(login);
        while (host.act(screen, "jdoe", "Passw0rd!")) {
            Intent next = host.nextScreenIntent(15000);
            host.answerPhone(next);
            screen = host.open(next);
        }
        if (screen instanceof AccountDetailActivity) {
            // Turned half a second after her accounts show, before the target opens: the screen is built again.
            for (int i = 0; i < 50 && !host.visibleTexts(screen).contains("Everyday Checking x3456"); i++) {
                assertNull(host.nextScreenIntent(100));
            }
            assertNull(host.nextScreenIntent(500));
            host.current.recreate();
        }
        Intent next = host.nextScreenIntent(5000);
        assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The bank's push arrives at the app's messaging service; the tap intent of the notification it shows. */
    private Intent notificationTap() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PushNotificationMessagingService service = Robolectric.buildService(PushNotificationMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com")
                .addData("title", "Transfer done").addData("body", "Your transfer to Rainy Day Savings is done.")
                .addData("actions", "transfer").build());
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        return shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
    }
}
