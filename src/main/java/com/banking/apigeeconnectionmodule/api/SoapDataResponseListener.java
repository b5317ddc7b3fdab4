package com.banking.apigeeconnectionmodule.api;

import java.util.ArrayList;

import di.com.commonmodule.datacontainers.Transaction;

/** Hears of a quick-balance transactions call: the transactions (maybe none), or the error. */
public interface SoapDataResponseListener {
    void onData(ArrayList<Transaction> transactions);

    void onError(ApigeeConnection.ErrorType errorType);
}
