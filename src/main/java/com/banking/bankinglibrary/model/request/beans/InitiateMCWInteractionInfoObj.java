package com.banking.bankinglibrary.model.request.beans;

/**
 * Starts a card-services (MCW) interaction.
 */
public class InitiateMCWInteractionInfoObj extends BaseInfoObj {

    private String transaction;

    public InitiateMCWInteractionInfoObj() {
        super(1071);
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }
}
