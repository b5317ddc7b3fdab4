package com.banking.bankinglibrary.model.datacontainer;

import di.com.commonmodule.datacontainers.WearBalance;

/**
 * The balances shown on a paired watch.
 */
public class QuickBalanceDataContainer extends BaseDataContainer {

    private WearBalance mQuickBalanceData;

    public WearBalance getmQuickBalanceData() {
        return mQuickBalanceData;
    }

    public void setmQuickBalanceData(WearBalance mQuickBalanceData) {
        this.mQuickBalanceData = mQuickBalanceData;
    }
}
