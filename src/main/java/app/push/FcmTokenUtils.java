package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.ns.NSCoordinator;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import compat.NotificationChannelRegistry;

import accounts.notifications.PreferenceStore;

import security.AppContextHolder;

/**
 * Push token state lives in two places: a per-user PreferenceStore keyed by the logged-in user id,
 * and app-wide SharedPreferences named after the package. The app-wide store holds the OS token
 * timestamp and the legacy GCM keys. Per-user reads return defaults and per-user writes do nothing
 * when no user id is available.
 */
public class FcmTokenUtils {

    // Logging tag
    private static final String LOG_TAG = "FCMUtils";
    // Key to track timestamp of last token sync with Notification Server
    public static final String KEY_PN_SYNC_TIMESTAMP = "KEY_PN_SYNC_TIMESTAMP";
    // Key to track GCM ALERT id
    private static final String KEY_USER_ALERT_ID;
    // Key to track current NS FCM destination id
    private static final String KEY_FCM_DEST_ID;
    // Key to track NS FCM token last updated timestamp
    private static final String KEY_FCM_UPDATED;
    // Key to track NS FCM token replaced
    private static final String KEY_FCM_DESTINATION_NEW;
    // Legacy global GCM tracking keys
    private static final String KEY_ALERT_ID = "KEY_ALERT_ID";
    private static final String KEY_ALERT_VERSION = "KEY_ALERT_VERSION";
    /**
     * Placeholder destination id. It marks a destination that exists locally but has no server id
     * yet, and getDestinationId also returns it when nothing usable is stored.
     */
    private static final String ID_NOT_SET = "ID_NOT_SET";


    static {
        KEY_USER_ALERT_ID = "KEY_USER_ALERT_ID";
        KEY_FCM_DEST_ID = "KEY_FCM_DEST_ID";
        KEY_FCM_UPDATED = "KEY_FCM_UPDATED";
        KEY_FCM_DESTINATION_NEW = "KEY_FCM_DESTINATION_NEW";
    }

    /**
     * Attempts to fetch the FCM push notification token if the user has a push destination set up.
     */
    public static void fetchTokenIfAvailable(final Context context) {
        // Check to ensure that push notifications are enabled.
        if (!Utils.isPushEnabled()) {
            return;
        }

        // Check to ensure that Google Play Services is available.
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int availabilityResult = api.isGooglePlayServicesAvailable(context);
        if (availabilityResult != ConnectionResult.SUCCESS) {
            return;
        }

        // Verify that we're actually initialized or not yet initialized with FCM for the user. Do NOT make calls to FCM if the user is not registered.
        if (!hasFcmDestination() && !hasGcmAlert() && !hasUninitializedDestination()) {
            return;
        }

        try {
            // FirebaseMessaging.getInstance() throws IllegalStateException when Firebase has not
            // been initialized.
            fetchToken(context);
        } catch (IllegalStateException e) {
            Utils.logError(LOG_TAG, "Unable to fetch token because system is in a bad state: ", e);
        }
    }

    /**
     * This method executes a Push Notifications token initialization prior to a user logging in. This will allow us to
     * either:
     * <ol>
     * <li>Register a token that we receive from FCM after this routine executed to NS.</li>
     * <li>Register a token that we have previously fetched for a pre-login user session.</li>
     * </ol>
     */
    public static boolean initializeFcmToken() {
        // Only proceed when push notifications are enabled.
        boolean executed = false;
        if (!Utils.isPushEnabled()) {
            return executed;
        }

        // Track the fact that user destination was not updated on the server.
        if (!hasGcmAlert() && !hasFcmDestination() && saveUpdatedTimestamp(0L)) {
            // Always save the destination id to "NOT SET".
            saveDestinationId(ID_NOT_SET);
            executed = true;
        }

        return executed;
    }

    /**
     * Stores the timestamp of the last user FCM token update.
     */
    public static boolean saveUpdatedTimestamp(final long timestamp) {
        boolean executed = false;
        PreferenceStore store = getPreferenceStore();
        if (null != store) {
            Utils.logDebug(LOG_TAG, "Setting user FCM token tracking data.");
            store.putLong(KEY_FCM_UPDATED, timestamp);
            executed = true;
        }

        return executed;
    }

    /**
     * Allows code to set an FCM destination as NEW, which should force a message to the user
     */
    public static void setDestinationNew(final boolean state) {
        PreferenceStore store = getPreferenceStore();
        if (null != store) {
            Utils.logDebug(LOG_TAG, "Marking user NS destination as new: " + state);
            store.putBoolean(KEY_FCM_DESTINATION_NEW, state);
        }
    }

    /**
     * Stores the value as given. An empty value reads back as ID_NOT_SET, so it counts as an
     * uninitialized destination rather than a real one.
     */
    public static boolean saveDestinationId(final String uniqueId) {
        boolean executed = false;
        // We have a valid unique id for the notification destination, so save this value.
        PreferenceStore store = getPreferenceStore();
        if (null != store) {
            store.putString(KEY_FCM_DEST_ID, uniqueId);
            executed = true;
        }
        return executed;
    }

    public static void updateNsDestination(final String uniqueId, final String token, final long timestamp) {
        NSCoordinator.getInstance().updateDestination(token, timestamp, uniqueId);
    }

    /**
     * Compares the app-wide OS token timestamp with the user's stored timestamp. For example, OS
     * 1700 against user 1700 means nothing to do, while OS 1700 against user 0 pushes the token to
     * NS.
     */
    public static void syncToken(final String token) {
        Utils.logDebug(LOG_TAG, "Starting token sync check.");

        // The token is cached before any check so that fixUpToken, which reads
        // NSCoordinator.getPushToken(), sees this token.
        NSCoordinator.setPushToken(token);

        Context context = Utils.getAppContext();
        final long osTokenSyncTimestamp = getOsTokenTimestamp(context);

        // Zero means no OS token change was recorded, either because the key is missing or there
        // is no context.
        if (0 != osTokenSyncTimestamp) {
            Utils.logDebug(LOG_TAG, "Token sync timestamp is set as expected.");
            // Check to see if FCM device token needs to be converted or updated.
            if (osTokenSyncTimestamp == getUpdatedTimestamp()) {
                Utils.logDebug(LOG_TAG, "User token is tracking as \"in sync\" with the current FCM token.");
                return;
            } else {
                // We were out of sync. Track this in logs.
                Utils.logDebug(LOG_TAG, "User token sync timestamp is out of sync.");
            }

            // A legacy GCM alert id wins over an FCM destination, so a user who has both is
            // converted, not updated.
            if (hasGcmAlert()) {
                Utils.logDebug(LOG_TAG, "Executing user GCM token conversion.");
                // Update NS configuration
                convertGcmToken(getUserAlertId(), token, osTokenSyncTimestamp);
            } else if (hasFcmDestination()) {
                Utils.logDebug(LOG_TAG, "Executing user FCM token update.");
                // Update NS configuration - update to new FCM token.
                updateNsDestination(getDestinationId(), token, osTokenSyncTimestamp);
            } else if (hasUninitializedDestination()) {
                Utils.logDebug(LOG_TAG, "Executing user uninitialized token update.");
                // Update NS configuration - update to new FCM token.
                updateNsDestination(getDestinationId(), token, osTokenSyncTimestamp);
            } else {
                Utils.logDebug(LOG_TAG, "User has not enabled push notifications.");
            }
        } else {
            Utils.logDebug(LOG_TAG, "FCM token is present with out tracking timestamp. Executing fix up routine.");
            // Execute routine to fix up unknown timestamp with FCM destination.
            if (fixUpToken()) {
                Utils.logDebug(LOG_TAG, "FCM token fix up did execute.");
            } else {
                Utils.logDebug(LOG_TAG, "FCM token fix up did NOT execute.");
            }
        }
    }

    /**
     * Saves the token itself as the destination id. The timestamp is written before the id and the
     * new flag is set only after both succeed, so a missing user store leaves all three untouched.
     */
    public static boolean registerToken(final String pushToken, final long timestamp, boolean isNewPushTokenRegistered) {
        // Only proceed when push notifications are enabled.
        boolean executed = false;
        if (!Utils.isPushEnabled()) {
            return executed;
        }

        // Track the fact that user destination was not updated on the server.
        if (!ID_NOT_SET.equals(pushToken) && saveUpdatedTimestamp(timestamp) && saveDestinationId(pushToken)) {
            setDestinationNew(isNewPushTokenRegistered);
            executed = true;
        }

        return executed;
    }

    public static void convertGcmToken(final String gcmAlertId, final String fcmToken, final long timestamp) {
        NSCoordinator.getInstance().convertGcmDestination(gcmAlertId, fcmToken, timestamp);
    }

    /**
     * fetchToken only reaches Firebase when no push token is cached. The destination goes to NS
     * under the placeholder id.
     */
    public static void enableFcmToken(final Context context, final String fcmToken, final long timestamp) {
        // Attempt to create a token if we don't have one already to make sure we have a token value available.
        fetchToken(context);
        // Send the unique ID as an uninitialized entry for now.
        updateNsDestination(ID_NOT_SET, fcmToken, timestamp);
    }

    /**
     * Requests the FCM token with a no-op completion listener.
     */
    public static void fetchToken(Context context) {
        // The real handling is handleTokenResult, which requestFirebaseToken always attaches. This
        // listener is only a second, empty callback.
        fetchTokenWithListener(context, FcmTokenUtils::onTokenFetched);
    }

    /**
     * Sets up the push notification channel.
     */
    public static void createNotificationChannel(Context context) {
        // Any failure, including resource lookup, is logged and swallowed, so token fetching
        // carries on without a channel.
        NotificationChannelRegistry notificationChannelRegistry = NotificationChannelRegistry.from(context);
        try {
            String channelId = Utils.getStringResource(R.string.notification_channel_id);

            NotificationChannel channel = new NotificationChannel(channelId,
                    Utils.getStringResource(R.string.push_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription(Utils.getStringResource(R.string.push_notification_channel_description));

            notificationChannelRegistry.createNotificationChannel(channel);
        } catch (Throwable e) {
            Utils.logDebug(LOG_TAG, "Failed setting up notification channel: " + e.getMessage());
        }
    }

    /**
     * Request an updated firebase push notification token
     */
    public static void fetchTokenWithListener(Context context, OnCompleteListener<String> listener) {
        // Check to ensure that push notifications are enabled.
        if (!Utils.isPushEnabled()) {
            return;
        }

        // The channel is set up on every enabled call, even when no token request follows.
        createNotificationChannel(context);
        // Once syncToken has cached a token, further calls never reach Firebase.
        if (TextUtils.isEmpty(NSCoordinator.getPushToken())) {
            requestFirebaseToken().addOnCompleteListener(listener);
        }
    }

    public static Task<String> requestFirebaseToken() throws IllegalStateException {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // handleTokenResult is attached here, so it runs for every request whatever listener the
        // caller adds afterwards.
        return messaging.getToken().addOnCompleteListener(FcmTokenUtils::handleTokenResult);
    }

    /**
     * No-op completion listener.
     */
    public static void onTokenFetched(Task task) {
        // No-op.
    }

    /**
     * Handles the result of the Firebase token request
     */
    public static void handleTokenResult(Task task) {
        // noinspection ConstantConditions
        if (!task.isSuccessful()) {
            String errorMessage = "UNKNOWN ERROR";
            if (null != task.getException()) {
                errorMessage = task.getException().getMessage();
            }
            Utils.logDebug(LOG_TAG, "FCM getInstanceId failed: " + errorMessage);
            return;
        }

        String pushToken = (String) task.getResult();

        // The p2p override replaces the real token with a resource value. registerNewToken does
        // the same, so both paths send the same destination.
        if (Utils.p2pOverride) {
            pushToken = Utils.getStringResource(R.string.demo_user_push_destination);
        }

        Utils.logDebug(LOG_TAG, "FCM device token received.");

        syncToken(pushToken);
    }

    /**
     * Only records the OS timestamp. The next syncToken then sees a mismatch with the user
     * timestamp and pushes the token.
     */
    public static void onNewToken(Context context, long timestamp) {
        saveOsTokenTimestamp(context, timestamp);

        Utils.logDebug(LOG_TAG, "FCM onNewToken call made while the application was logged out.");
    }

    /**
     * Respond to a new token from the FireBase push service and updated the NS configuration for the user
     */
    public static void registerNewToken(Context context, final long timestamp, final String newToken) {
        Utils.logDebug(LOG_TAG, "Beginning new FCM token registration process.");

        // Recorded before the NS calls, and the same timestamp is passed to them.
        saveOsTokenTimestamp(context, timestamp);

        String firebaseToken = newToken;

        if (Utils.p2pOverride) {
            firebaseToken = Utils.getStringResource(R.string.demo_user_push_destination);
        }

        // The same order as syncToken, but the placeholder case falls through to enableFcmToken.
        if (hasGcmAlert()) {
            Utils.logDebug(LOG_TAG, "User has existing GCM token setup. Begin conversion to FCM token.");
            // Update NS configuration
            convertGcmToken(getUserAlertId(), firebaseToken, timestamp);
        } else if (hasFcmDestination()) {
            Utils.logDebug(LOG_TAG, "User has existing FCM token setup. Begin update to new FCM token.");
            // Update NS configuration - update to new FCM token.
            updateNsDestination(getDestinationId(), firebaseToken, timestamp);
        } else {
            Utils.logDebug(LOG_TAG, "User has no token setup. Begin new FCM token enablement in NS.");
            // Enable the FCM Push mechanism.
            enableFcmToken(context, firebaseToken, timestamp);
        }

        // Remove legacy global GCM tracking data.
        clearLegacyGcmData(context);
    }

    /**
     * Removes the global legacy GCM tracking data.
     */
    public static void clearLegacyGcmData(Context context) {
        if (null == context) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // KEY_ALERT_ID gates removal of both keys, so a lone KEY_ALERT_VERSION is left in place.
        if (null == preferences || !preferences.contains(KEY_ALERT_ID)) {
            return;
        }

        Utils.logDebug(LOG_TAG, "Removing unneeded global GCM tracking data.");
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_ALERT_VERSION);
        editor.remove(KEY_ALERT_ID);
        editor.apply();
    }

    public static void clearUserAlertData() {
        PreferenceStore store = getPreferenceStore();
        if (null == store) {
            return;
        }

        // With the alert id gone, hasGcmAlert returns false and later syncs stop taking the
        // conversion branch.
        store.remove(KEY_USER_ALERT_ID);
        Utils.logDebug(LOG_TAG, "Removed user GCM tracking data.");
    }

    /**
     * Leaves the user's GCM alert id and the app-wide OS timestamp untouched.
     */
    public static boolean clearUserFcmData() {
        boolean executed = false;
        PreferenceStore store = getPreferenceStore();
        if (null == store) {
            return executed;
        }

        // Remove all tracking data related to FCM notification server token.
        store.remove(KEY_FCM_UPDATED);
        store.remove(KEY_FCM_DEST_ID);
        store.remove(KEY_FCM_DESTINATION_NEW);
        executed = true;
        Utils.logDebug(LOG_TAG, "Removed user push notification token tracking data.");

        return executed;
    }

    /**
     * Fixes up the user token entry by registering the existing token, using the current time when no OS token
     * timestamp is tracked.
     *
     * @return true if the fix up value was saved.
     */
    public static boolean fixUpToken() {
        if (!Utils.isPushEnabled()) {
            return false;
        }
        Context context = Utils.getAppContext();
        if (context == null) {
            return false;
        }

        // Falls back to the current time. registerNewToken saves it as the OS timestamp, so the
        // next syncToken takes the nonzero branch.
        long timestamp = getOsTokenTimestamp(context);
        if (0 == timestamp) {
            timestamp = System.currentTimeMillis();
        }

        // NOTE: Do NOT use fetchToken(context) here. Use NSCoordinator::getPushToken() to prevent recursion in this code path.
        String existingToken = NSCoordinator.getPushToken();
        // With no cached token nothing is saved, so syncToken runs the fix-up again next time.
        if (!TextUtils.isEmpty(existingToken)) {
            registerNewToken(context, timestamp, existingToken);
            return true;
        }

        return false;
    }

    public static void removeDestination(final String uniqueId) {
        NSCoordinator.getInstance().removeDestination(uniqueId);
    }

    /**
     * Only a real destination is removed from the server. The placeholder is skipped, and local
     * tracking data is kept.
     */
    public static void clearDestination() {
        // Remove the user's FCM destination from the notification server.
        if (hasFcmDestination()) {
            removeDestination(getDestinationId());
        }
    }

    /**
     * Returns 0 for a null context or a missing key. The value is app-wide, not per user.
     */
    public static long getOsTokenTimestamp(Context context) {
        long timestamp = 0;

        if (context == null) {
            return timestamp;
        }

        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (null == preferences || !preferences.contains(KEY_PN_SYNC_TIMESTAMP)) {
            return timestamp;
        }

        // Retrieve the current timestamp of the last token sync with NS.
        timestamp = preferences.getLong(KEY_PN_SYNC_TIMESTAMP, 0);

        return timestamp;
    }

    public static void saveOsTokenTimestamp(Context context, long timestamp) {
        if (context == null) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (null == preferences) {
            return;
        }

        // Update the current timestamp of the token change.
        Utils.logDebug(LOG_TAG, "OS declared FCM token change. Tracking OS FCM token update.");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_PN_SYNC_TIMESTAMP, timestamp);
        editor.apply();
    }

    /**
     * Returns an empty string when there is no user or no entry. hasGcmAlert treats empty as no
     * alert.
     */
    public static String getUserAlertId() {
        String alertId = "";

        PreferenceStore store = getPreferenceStore();

        // Validate that we can return this store value.
        if (null != store && store.contains(KEY_USER_ALERT_ID)) {
            alertId = store.getString(KEY_USER_ALERT_ID);
        }

        return alertId;
    }

    /**
     * Returns ID_NOT_SET when there is no user store, no entry, or an empty stored value.
     */
    public static String getDestinationId() {
        String destId = ID_NOT_SET;

        PreferenceStore store = getPreferenceStore();

        // Validate that we can return this store value.
        if (null != store && store.contains(KEY_FCM_DEST_ID)) {
            String rawDestinationId = store.getString(KEY_FCM_DEST_ID);
            if (!TextUtils.isEmpty(rawDestinationId)) {
                destId = rawDestinationId;
            }
        }

        return destId;
    }

    public static long getUpdatedTimestamp() {
        long timestamp = 0;

        PreferenceStore store = getPreferenceStore();

        // Validate that we can return this store value.
        if (null != store && store.contains(KEY_FCM_UPDATED)) {
            timestamp = store.getLong(KEY_FCM_UPDATED, 0);
        }

        return timestamp;
    }

    public static boolean hasFcmDestination() {
        return !ID_NOT_SET.equals(getDestinationId());
    }

    /**
     * Unlike !hasFcmDestination(), this needs a stored entry, so a user with nothing saved is not
     * counted as uninitialized.
     */
    public static boolean hasUninitializedDestination() {
        PreferenceStore store = getPreferenceStore();

        boolean hasEntry = null != store && store.contains(KEY_FCM_DEST_ID);
        return hasEntry && ID_NOT_SET.equalsIgnoreCase(getDestinationId());
    }

    public static boolean hasGcmAlert() {
        String userAlertId = getUserAlertId();
        return !TextUtils.isEmpty(userAlertId);
    }

    /**
     * Read-once flag: each setDestinationNew(true) yields true here at most once. It is written
     * only when the key already exists.
     */
    public static boolean checkAndClearNewFlag() {
        boolean isNew = false;
        PreferenceStore store = getPreferenceStore();
        if (null != store && store.contains(KEY_FCM_DESTINATION_NEW)) {
            isNew = store.getBoolean(KEY_FCM_DESTINATION_NEW, false);
            // Immediately clear the "new flag"
            store.putBoolean(KEY_FCM_DESTINATION_NEW, false);
            Utils.logDebug(LOG_TAG, "Marking user NS destination as new: " + false);
        }
        return isNew;
    }

    /**
     * A new store is built per call from the current user id. The result is null while no user id
     * is set.
     */
    public static PreferenceStore getPreferenceStore() {
        PreferenceStore store = null;
        // Retrieve the current user id.
        String clientId = AppContextHolder.getUserId();
        // Validate that we can get a preference store.
        if (!TextUtils.isEmpty(clientId)) {
            store = new PreferenceStore(clientId);
        }

        return store;
    }

}
