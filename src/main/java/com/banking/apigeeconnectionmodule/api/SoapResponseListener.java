package com.banking.apigeeconnectionmodule.api;

/** Hears of an Apigee call whose answer is handed on as it came. */
public interface SoapResponseListener {
    void onResponse(String response);

    void onError(ApigeeConnection.ErrorType errorType);
}
