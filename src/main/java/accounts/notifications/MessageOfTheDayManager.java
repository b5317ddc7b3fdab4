package accounts.notifications;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/**
 * The FI's message of the day: the stored message, and whether this user has opened it since it
 * arrived. Storing a new message (MESSAGE_KEY) marks it unread.
 */
public final class MessageOfTheDayManager {

    public static final String MESSAGE_KEY = "MESSAGE_OF_THE_DAY";
    public static final String SHOWN_KEY = "MESSAGE_OF_THE_DAY_SHOWN";

    private MessageOfTheDayManager() {
    }

    public static String getMessage() {
        return PreferencesHelper.getStringWithDefault(MESSAGE_KEY, "");
    }

    public static boolean hasMessage() {
        return !TextUtils.isEmpty(getMessage());
    }

    /** The feature is on while the FI has a message out. */
    public static boolean isMessageEnabled() {
        return PreferencesHelper.contains(MESSAGE_KEY);
    }

    public static boolean isAvailable() {
        return isMessageEnabled() && hasMessage();
    }

    public static boolean isUnread() {
        return isAvailable() && !getMessage().equals(PreferencesHelper.getString(SHOWN_KEY));
    }

    public static void markAsShown() {
        PreferencesHelper.putString(SHOWN_KEY, getMessage());
    }

    /** Shows the message in a dialog over the fragment's screen. */
    public static void openMessage(Context context, Fragment fragment) {
        if (fragment.isAdded() && isAvailable()) {
            new AlertDialog.Builder(context)
                    .setMessage(Html.fromHtml(getMessage(), Html.FROM_HTML_MODE_LEGACY))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
