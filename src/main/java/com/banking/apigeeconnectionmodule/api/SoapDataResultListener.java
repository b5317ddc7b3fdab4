package com.banking.apigeeconnectionmodule.api;

/** Hears of an Apigee data call whose answer body is handed on as it came. */
public interface SoapDataResultListener {
    void onResult(String data);

    void onError(ApigeeConnection.ErrorType errorType);
}
