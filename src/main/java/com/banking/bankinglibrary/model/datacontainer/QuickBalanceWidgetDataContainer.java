/*
 * Wraps a balance list that is fixed at construction. The field is final, but the list is stored
 * and returned as given, so the caller and every reader share one mutable list.
 */
package com.banking.bankinglibrary.model.datacontainer;

import java.util.ArrayList;

import di.com.commonmodule.datacontainers.WearBalance;

/**
 * The balances the quick balance home screen widget shows.
 */
public class QuickBalanceWidgetDataContainer extends BaseDataContainer {

    private final ArrayList<WearBalance> balances;

    public QuickBalanceWidgetDataContainer(ArrayList<WearBalance> balances) {
        this.balances = balances;
    }

    public ArrayList<WearBalance> getBalances() {
        return balances;
    }
}
