package accounts.notifications;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.Utils;

import app.config.FiConfigs;

/**
 * The FI's message of the day: the stored message, and whether this user has opened it since it
 * arrived. Storing a new message (MESSAGE_KEY) marks it unread. The message comes with the FI
 * configuration (fi.messageOfTheDay), so the login screen has it before login.
 */
public final class MessageOfTheDayManager {

    public static final String MESSAGE_KEY = "MESSAGE_OF_THE_DAY";
    public static final String SHOWN_KEY = "MESSAGE_OF_THE_DAY_SHOWN";

    private MessageOfTheDayManager() {
    }

    /** Keeps the message of the FI configuration just loaded; without one, none is kept. */
    public static void updateFromConfiguration() {
        FISpecificConfiguration fi = FiConfigs.get(FISpecificConfiguration.class);
        LocalizationLabel label = fi != null ? fi.getMessageOfTheDay() : null;
        String message = label != null ? label.getStringForLocale(Utils.getSupportedLocale()) : null;
        if (message == null) {
            PreferencesHelper.remove(MESSAGE_KEY);
        } else {
            PreferencesHelper.putString(MESSAGE_KEY, message);
        }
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
