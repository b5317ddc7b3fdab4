/*
 * Holds only the token string, the same field IntegrationUserDataContainer keeps beside its user
 * id, with no annotations and no logic.
 */
package com.banking.bankinglibrary.model.datacontainer.receipts;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

/**
 * A receipts integration token.
 */
public class IntegrationUserTokenDataContainer extends BaseDataContainer {

    private String integrationUserToken;

    public String getIntegrationUserToken() {
        return integrationUserToken;
    }

    public void setIntegrationUserToken(String integrationUserToken) {
        this.integrationUserToken = integrationUserToken;
    }
}
