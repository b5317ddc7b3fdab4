package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

/**
 * Whether the company enforces hardware/soft tokens for approvals.
 */
public class TokenEnforcementDataContainer extends BaseDataContainer {

    private boolean tokenEnforced;

    public boolean isTokenEnforced() {
        return tokenEnforced;
    }
}
