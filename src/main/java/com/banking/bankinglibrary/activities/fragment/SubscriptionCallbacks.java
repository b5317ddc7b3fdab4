package com.banking.bankinglibrary.activities.fragment;

import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;

/**
 * What the subscription store (state.EventTypeFormatter) reports to the notification settings
 * screen. Calls may come from any thread.
 */
public interface SubscriptionCallbacks {

    void onSubscriptionsLoaded();

    void onSubscriptionCreated(SubscriptionLink link);

    void onSubscriptionCreationFailed(EventTypeEnum eventType, String accountIdentifier);

    void onSubscriptionUpdated(SubscriptionLink link);

    void onSubscriptionUpdateError(SubscriptionLink link);

    void onSubscriptionDeleted(String subscriptionIdentifier);

    /** A batch given to sendUpdates has been sent. */
    void onUpdatesSent();

    /** A condition the screen was editing when it was recreated can be shown again. */
    void onPendingConditionReady();

    void onDialogRefreshRequested();

    /** The store is busy; the screen shows its loading indicator. */
    void requestLoadingIndicator();

    /** The session ended under the store. */
    void onLogoutRequested();
}
