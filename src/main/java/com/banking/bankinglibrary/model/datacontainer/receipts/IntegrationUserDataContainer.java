/*
 * Holds an internal user id and a token for the receipts integration as two strings. It carries no
 * XML annotations, unlike the containers beside it, and has only plain accessors.
 */
package com.banking.bankinglibrary.model.datacontainer.receipts;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

/**
 * The receipts (Sensibill) integration user and its token.
 */
public class IntegrationUserDataContainer extends BaseDataContainer {

    private String integrationUserInternalId;

    private String integrationUserToken;

    public String getIntegrationUserInternalId() {
        return integrationUserInternalId;
    }

    public void setIntegrationUserInternalId(String integrationUserInternalId) {
        this.integrationUserInternalId = integrationUserInternalId;
    }

    public String getIntegrationUserToken() {
        return integrationUserToken;
    }

    public void setIntegrationUserToken(String integrationUserToken) {
        this.integrationUserToken = integrationUserToken;
    }
}
