/*
 * Receives quick-balance transactions through onTransactionsReceived, which the default onData
 * calls with the same list, possibly empty; errors still arrive through the inherited onError.
 */
package com.banking.apigeeconnectionmodule.api;

import java.util.ArrayList;

import di.com.commonmodule.datacontainers.Transaction;

public interface TransactionResponseListener extends SoapDataResponseListener {
    void onTransactionsReceived(ArrayList<Transaction> transactions);

    @Override
    default void onData(ArrayList<Transaction> transactions) {
        onTransactionsReceived(transactions);
    }
}
