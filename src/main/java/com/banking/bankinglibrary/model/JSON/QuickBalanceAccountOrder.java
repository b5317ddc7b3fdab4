package com.banking.bankinglibrary.model.JSON;

import java.util.ArrayList;
import java.util.List;

import di.com.commonmodule.datacontainers.WearBalance;

/**
 * The quick balance accounts in the order the user chose, as stored (JSON) for the widget and watch.
 */
public class QuickBalanceAccountOrder {

    private final List<WearBalance> accounts = new ArrayList<>();

    public void addAccounts(List<WearBalance> balances) {
        if (balances != null) {
            accounts.addAll(balances);
        }
    }

    public List<WearBalance> getAccounts() {
        return accounts;
    }
}
