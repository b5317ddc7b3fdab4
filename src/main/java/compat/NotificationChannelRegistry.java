/*
 * Thin wrapper over NotificationManagerCompat: each factory call builds a new wrapper around the
 * context's manager, and both methods pass straight through to it.
 */
package compat;

import android.app.NotificationChannel;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * The app's notification channels and posted notifications.
 */
public final class NotificationChannelRegistry {

    private final NotificationManagerCompat manager;

    private NotificationChannelRegistry(Context context) {
        manager = NotificationManagerCompat.from(context);
    }

    public static NotificationChannelRegistry from(Context context) {
        return new NotificationChannelRegistry(context);
    }

    /**
     * Returns a fresh wrapper on each call, exactly as from does.
     */
    public static NotificationChannelRegistry getInstance(Context context) {
        return from(context);
    }

    /**
     * Before Android Oreo the compat manager does nothing with the channel.
     */
    public void createNotificationChannel(NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }

    /** Removes the posted notification with the id. */
    public void cancel(int id) {
        manager.cancel(id);
    }
}
