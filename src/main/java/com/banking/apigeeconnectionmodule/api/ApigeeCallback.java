/*
 * Lets a caller receive quick-balance accounts as onSuccess: the inherited onResult hands the
 * balances list to it unchanged.
 */
package com.banking.apigeeconnectionmodule.api;

import java.util.ArrayList;

import di.com.commonmodule.datacontainers.WearBalance;

public interface ApigeeCallback extends SoapResultListener {
    void onSuccess(ArrayList<WearBalance> balances);

    @Override
    default void onResult(ArrayList<WearBalance> balances) {
        onSuccess(balances);
    }
}
