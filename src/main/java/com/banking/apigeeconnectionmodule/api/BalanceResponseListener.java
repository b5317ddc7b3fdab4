/*
 * Receives quick-balance accounts through onBalancesReceived, which the default onResult calls
 * with the same list; errors still arrive through the inherited onError.
 */
package com.banking.apigeeconnectionmodule.api;

import java.util.ArrayList;

import di.com.commonmodule.datacontainers.WearBalance;

public interface BalanceResponseListener extends SoapResultListener {
    void onBalancesReceived(ArrayList<WearBalance> balances);

    @Override
    default void onResult(ArrayList<WearBalance> balances) {
        onBalancesReceived(balances);
    }
}
