package accounts.notifications;

import android.app.ActivityThread;
import android.content.Context;

/**
 * How the app names itself to the bank's servers: the app name (appId), the offering id (the
 * installed package), the channel it serves and the kind of device.
 */
public final class AppIdentity {

    public static final String CHANNEL_CODE = "MOBILE";

    public static String appLabel = getAppLabel();

    private AppIdentity() {
    }

    private static Context context() {
        return ActivityThread.currentApplication();
    }

    public static String getAppName() {
        Context context = context();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppLabel() {
        Context context = context();
        return context == null ? null : context.getPackageName();
    }

    public static String getChannelCode() {
        return CHANNEL_CODE;
    }

    public static String getDeviceKind() {
        return context().getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }
}
