package preferences;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;

import java.util.Date;

import accounts.notifications.PreferencesHelper;
import features.FeatureFlags;

/**
 * The user's marketing message settings (push, in-app), kept on the device, and the marketing
 * message that waited for a signed-in user.
 */
public final class PulsateSettings {

    public static final String IN_APP_KEY = "marketing_in_app_enabled";
    public static final String SESSION_STARTED_KEY = "marketing_session_started";
    public static final String UNAUTHORIZED_DATE_KEY = "marketing_unauthorized_date";
    /** A message that waited for login is shown if the user logs in within a day. */
    public static final long UNAUTHORIZED_MESSAGE_MS = 24L * 60 * 60 * 1000;

    private PulsateSettings() {
    }

    /** The feed offers no button to start a conversation: messages only come from the FI. */
    public static boolean isNewThreadButtonEnabled() {
        return false;
    }

    public static void onSessionStarted() {
        PreferencesHelper.putLong(SESSION_STARTED_KEY, System.currentTimeMillis());
    }

    public static void setUnauthorizedDate(Date date) {
        PreferencesHelper.putLong(UNAUTHORIZED_DATE_KEY, date.getTime());
    }

    public static void resetUnauthorizedDate() {
        PreferencesHelper.remove(UNAUTHORIZED_DATE_KEY);
    }

    public static boolean hasUnauthorizedMessage(Date now) {
        long date = PreferencesHelper.getLong(UNAUTHORIZED_DATE_KEY);
        return date != 0L && now.getTime() - date <= UNAUTHORIZED_MESSAGE_MS;
    }

    public static void setMarketingEnabled(boolean enabled) {
        PreferencesHelper.putBoolean(FeatureFlags.PUSH_PREFERENCE_KEY, enabled);
    }

    public static void setInAppEnabled(boolean enabled) {
        PreferencesHelper.putBoolean(IN_APP_KEY, enabled);
    }

    /**
     * Asks to change the marketing push setting. The settings live on this device, so the change
     * is accepted at once: the listener gets a success message (arg1 2002) on the main thread and
     * stores it.
     */
    public static void requestMarketingEnabled(boolean enabled, NetworkEventListener listener) {
        accept(listener);
    }

    public static void requestInAppEnabled(boolean enabled, NetworkEventListener listener) {
        accept(listener);
    }

    private static void accept(NetworkEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Message message = Message.obtain();
            message.arg1 = NetworkEventListener.Status.SUCCESS.getCode();
            listener.onNetworkEvent(message);
        });
    }
}
