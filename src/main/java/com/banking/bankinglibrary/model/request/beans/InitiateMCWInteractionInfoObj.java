package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.mcw.MCWTransaction;

/**
 * Starts a card-services (MCW) interaction.
 */
public class InitiateMCWInteractionInfoObj extends BaseInfoObj {

    private MCWTransaction transaction;

    public InitiateMCWInteractionInfoObj() {
        super(1071);
    }

    public MCWTransaction getTransaction() {
        return transaction;
    }

    public void setTransaction(MCWTransaction transaction) {
        this.transaction = transaction;
    }
}
