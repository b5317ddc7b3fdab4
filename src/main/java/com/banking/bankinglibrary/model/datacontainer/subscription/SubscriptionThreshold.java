package com.banking.bankinglibrary.model.datacontainer.subscription;

/**
 * An amount condition (balance below, transaction above ...); decimal says whether cents may be
 * entered.
 */
public class SubscriptionThreshold extends SubscriptionCondition {

    private boolean decimal;

    public SubscriptionThreshold(boolean decimal) {
        this.decimal = decimal;
    }

    public boolean allowsDecimal() {
        return decimal;
    }
}
