package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;

/**
 * Creates or updates a recurring transfer.
 */
public class SRTSubmitSubscriptionInfoObj extends BaseInfoObj {

    private Subscription subscription;

    private boolean creatingNewSubscription;

    public SRTSubmitSubscriptionInfoObj() {
        super(1068);
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public boolean isCreatingNewSubscription() {
        return creatingNewSubscription;
    }

    public void setCreatingNewSubscription(boolean creatingNewSubscription) {
        this.creatingNewSubscription = creatingNewSubscription;
    }
}
