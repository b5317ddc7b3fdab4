package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

/**
 * The business customer of the user: the company and the user's role in it.
 */
public class BusinessCustomerDataContainer extends BaseDataContainer {

    private String companyId;

    private String role;

    public String getCompanyId() {
        return companyId;
    }

    public String getRole() {
        return role;
    }
}
