package com.banking.apigeeconnectionmodule.api;

/** Hears of an upload call that answers with no content. */
public interface BinaryResponseListener {
    void onComplete();

    void onError(ApigeeConnection.ErrorType errorType);
}
