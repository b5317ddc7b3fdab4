/*
 * Carries an MCWTransaction for a REQUEST_INITIATE_MCW_INTERACTION request. The transaction is
 * attached through the setter after construction.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.mcw.MCWTransaction;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Starts a card-services (MCW) interaction.
 */
public class InitiateMCWInteractionInfoObj extends BaseInfoObj {

    /**
     * Null until setTransaction is called; the object is stored by reference.
     */
    private MCWTransaction transaction;

    public InitiateMCWInteractionInfoObj() {
        super(BaseRequestCreator.REQUEST_INITIATE_MCW_INTERACTION);
    }

    public MCWTransaction getTransaction() {
        return transaction;
    }

    public void setTransaction(MCWTransaction transaction) {
        this.transaction = transaction;
    }
}
