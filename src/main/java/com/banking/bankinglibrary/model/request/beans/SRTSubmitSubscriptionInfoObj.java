/*
 * Pairs a Subscription with a flag that tells whether it is being created, under the submit
 * subscription request code. Both are set through setters after construction.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Creates or updates a recurring transfer.
 */
public class SRTSubmitSubscriptionInfoObj extends BaseInfoObj {

    private Subscription subscription;

    /**
     * Defaults to false until setCreatingNewSubscription(true) is called.
     */
    private boolean creatingNewSubscription;

    public SRTSubmitSubscriptionInfoObj() {
        super(BaseRequestCreator.REQUEST_SRT_SUBMIT_SUBSCRIPTION);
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
