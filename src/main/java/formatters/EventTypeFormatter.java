/*
 * Maps each alert event type to a localized string through the given Context. Two separate
 * switches handle the event name and the condition label, and they cover different sets of types.
 */
package formatters;

import android.content.Context;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;

/**
 * Texts of an alert event type: its name and the label of its condition ("" when it has none).
 */
public final class EventTypeFormatter {

    private EventTypeFormatter() {
    }

    /**
     * eventType must not be null, because a switch on a null enum throws NullPointerException.
     */
    public static String getEventTypeName(EventTypeEnum eventType, Context context) {
        switch (eventType) {
            case LOW_BALANCE: return context.getString(R.string.notification_event_low_balance);
            case HIGH_BALANCE: return context.getString(R.string.notification_event_high_balance);
            case LARGE_WITHDRAWAL: return context.getString(R.string.notification_event_large_withdrawal);
            case LARGE_DEPOSIT: return context.getString(R.string.notification_event_large_deposit);
            case CHECK_CLEARED: return context.getString(R.string.notification_event_check_cleared);
            case PAYMENT_DUE: return context.getString(R.string.notification_event_payment_due);
            case TRANSFER_COMPLETED: return context.getString(R.string.notification_event_transfer_completed);
            // A type without its own string here comes back as its enum constant name, not as
            // translated text.
            default: return eventType.name();
        }
    }

    public static String getConditionLabel(EventTypeEnum eventType, Context context) {
        switch (eventType) {
            case LOW_BALANCE: return context.getString(R.string.notification_condition_below);
            case HIGH_BALANCE: return context.getString(R.string.notification_condition_above);
            // The withdrawal case falls through to the deposit case, so both get the same "over"
            // label.
            case LARGE_WITHDRAWAL:
            case LARGE_DEPOSIT: return context.getString(R.string.notification_condition_over);
            case CHECK_CLEARED: return context.getString(R.string.notification_condition_check_number);
            case PAYMENT_DUE: return context.getString(R.string.notification_condition_days_before);
            // TRANSFER_COMPLETED also ends up here, so it gets an empty condition label even
            // though getEventTypeName gives it a name.
            default: return "";
        }
    }
}
