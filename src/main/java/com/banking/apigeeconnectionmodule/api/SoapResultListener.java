package com.banking.apigeeconnectionmodule.api;

import java.util.ArrayList;

import di.com.commonmodule.datacontainers.WearBalance;

/** Hears of a quick-balance accounts call: the accounts, or why there are none. */
public interface SoapResultListener {
    void onResult(ArrayList<WearBalance> balances);

    void onError(ApigeeConnection.ErrorType errorType);
}
