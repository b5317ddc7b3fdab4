package listeners;

import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;

/**
 * The condition editor of the notification settings (PushNotificationConditionEditorFragment), as
 * the settings screen drives it.
 */
public interface ConditionEditorListener {

    /** Opens the editor on the link's condition. */
    void onLinkSelected(SubscriptionLink subscriptionLink);

    /** True when the editor consumed the back key. */
    boolean handleBackPress();

    /** Keeps the typed value (if any) and closes the editor. */
    void saveEditorValue();
}
