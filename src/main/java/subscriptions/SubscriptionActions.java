package subscriptions;

import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;

/**
 * What the alert list (SubscriptionLinkAdapter) and the condition editor ask of the notification
 * settings screen.
 */
public interface SubscriptionActions {

    /** A row's condition was tapped: open the editor on it. */
    void showConditionEditor(SubscriptionLink link);

    /** A row's switch changed: send the link with the next batch of updates. */
    void queueUpdate(SubscriptionLink link);

    /** The editor closed with a new condition value in the link. */
    void onConditionSaved(SubscriptionLink link);

    /** The editor closed without a change. */
    void onConditionEditorClosed(SubscriptionLink link);
}
