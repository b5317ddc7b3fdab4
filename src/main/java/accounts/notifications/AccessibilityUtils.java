package accounts.notifications;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

/**
 * Utility class that assists with some accessibility tasks.
 */
public class AccessibilityUtils {
    /**
     * For some serialized alphanumeric strings, add a zero-width no-break space between characters to
     * mitigate problems around either TTS or screen reader interpretation.
     *
     * @return decorated string.
     */
    public static String addZeroWidthSeparators(String str) {
        // A separator follows every character, including the last, so "AB" becomes four
        // characters.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            builder.append(str.charAt(i));
            builder.append((char) 0xFEFF);
        }

        return builder.toString();
    }

    /**
     * Clean up format for T to S of negative values
     *
     */
    public static String formatCurrencyAmount(String currency) {
        String TTS = Utils.formatCurrency(currency);
        if (!TextUtils.isEmpty(TTS)) {
            String symbol = Utils.getCurrencyFormat();
            // Moves a leading minus after a one-character symbol, turning "-$5.00" into "$-5.00".
            if (TTS.indexOf(symbol) == 1 && TTS.indexOf("-") == 0) {
                TTS = symbol + "-" + TTS.substring(2);
            }
            // Any amount that formats as "$0.00" is replaced by the zero-dollars string resource.
            TTS = Utils.formatCurrency(TTS).equals("$0.00") ?
                  Utils.getStringResource(R.string.zero_dollars) : TTS;
        } else {
            TTS = "";
        }
        return TTS;
    }

    /**
     * Clean up format for T to S  of negative values
     *
     */
    public static String formatCurrencyInPlace(String currency) {
        // Same reordering as formatCurrencyAmount, applied to the input as given rather than to
        // Utils.formatCurrency's output.
        String TTS;
        if (!TextUtils.isEmpty(currency)) {
            String symbol = Utils.getCurrencyFormat();
            if (currency.indexOf(symbol) == 1 && currency.indexOf("-") == 0) {
                TTS = symbol + "-" + currency.substring(2);
            } else {
                TTS =  currency;
            }
            TTS = Utils.formatCurrency(TTS).equals("$0.00") ?
                  Utils.getStringResource(R.string.zero_dollars) : TTS;
        } else {
            TTS = "";
        }
        return TTS;
    }

    /**
     * Check whether accessibility is enabled on the device. This is distinct
     * from whether there are accessibility services installed but not enabled.
     *
     * @param context to be used to access services.
     * @return true if accessibility enabled, false if not.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null)
            return am.isEnabled();
        else
            return false;
    }

    /**
     * Check whether any enabled accessibility service provides spoken feedback.
     *
     * @return true - if at least one such service is enabled; false - otherwise.
     */
    public static boolean hasAccessibilityServices(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null) {
            // Only services with spoken feedback count. A null or empty list yields false.
            List<AccessibilityServiceInfo> installedSvcList = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);

            boolean isEmpty = ((installedSvcList == null) || (installedSvcList.isEmpty()));
            return !isEmpty;
        } else
            return false;
    }


    /**
     * Method to announce a text-to-speech
     *
     * @param resId to be announced.
     */
    public static void announceResource(Context context, int resId) {
        announce(context, Utils.getStringResource(resId));
    }

    /**
     * Method to announce a text-to-speech - the screen-reader or other service must be
     * enabled to function.
     *
     * @param text to be announced.
     */
    public static void announce(Context context, CharSequence text) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Silently does nothing when the manager is missing or disabled, or when text is null.
        if (am != null && am.isEnabled() && text != null) {
            AccessibilityEvent event = AccessibilityEvent.obtain();

            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.getText().add(text);
            am.sendAccessibilityEvent(event);
        }
    }

}
