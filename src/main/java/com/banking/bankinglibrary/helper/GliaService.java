/*
 * Runs as a started-only service whose sole job is to hold a foreground state with an ongoing
 * notification. Each start command first enters the foreground with the notification from
 * buildNotification. Then, unless the intent's action is ACTION_START, it leaves the foreground
 * and stops the service, so one code path serves both start and stop requests.
 */
package com.banking.bankinglibrary.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.banking.bankinglibrary.R;

/**
 * Keeps the app in the foreground (with an ongoing notification) while a Glia chat, call or
 * screen-sharing engagement runs. Intent action "start foreground" starts it, "stop foreground"
 * ends it.
 */
public class GliaService extends Service {

    public static final String ACTION_START = "start foreground";
    public static final String ACTION_STOP = "stop foreground";

    private static final String CHANNEL_ID = "glia_engagement";
    private static final int NOTIFICATION_ID = 4711;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        // Entering the foreground before looking at the action means a stop request also meets the
        // platform's rule that a service started as a foreground service must call startForeground
        // promptly.
        startForeground(NOTIFICATION_ID, buildNotification());
        // A null intent or any other action, ACTION_STOP included, counts as a stop, and passing
        // true removes the notification.
        if (!ACTION_START.equals(action)) {
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.glia_engagement_channel), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_phone_call)
                .setContentTitle(getString(R.string.glia_engagement_running))
                .setOngoing(true)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
