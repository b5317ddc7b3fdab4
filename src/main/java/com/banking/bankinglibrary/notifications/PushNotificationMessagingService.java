package com.banking.bankinglibrary.notifications;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.PushNotificationLandingActivity;
import com.banking.cardhub.CardHubConfigurator;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import javax.inject.Inject;

import app.push.FcmTokenUtils;
import app.push.HiltPushMessagingService;
import routing.RouterInterface;

/**
 * Receives the app's push messages (Firebase Cloud Messaging). A message becomes a system
 * notification whose tap opens PushNotificationLandingActivity with the message's data as extras
 * (its "actions" entry names the destination); card-control messages also go to the card SDK. A
 * new push token is recorded so the next sync registers it.
 */
public class PushNotificationMessagingService extends HiltPushMessagingService {

    @Inject
    public RouterInterface router;

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        FcmTokenUtils.onNewToken(this, System.currentTimeMillis());
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        int notificationId = (int) (System.currentTimeMillis() & 0x7fffffff);

        Intent launch = new Intent(this, PushNotificationLandingActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            launch.putExtra(entry.getKey(), entry.getValue());
        }
        launch.putExtra("NOTIFICATION_ID_KEY", notificationId);
        CardHubConfigurator.INSTANCE.forwardNotification(this, launch, message);

        String title = message.getData().get("title");
        String body = message.getData().get("body");
        if (message.getNotification() != null) {
            title = message.getNotification().getTitle();
            body = message.getNotification().getBody();
        }
        if (title == null && body == null) {
            return;
        }
        PendingIntent tap = PendingIntent.getActivity(this, notificationId, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this,
                getString(R.string.notification_channel_id))
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(tap);
        try {
            NotificationManagerCompat.from(this).notify(notificationId, notification.build());
        } catch (SecurityException notAllowed) {
            // The user has not allowed notifications.
        }
    }
}
