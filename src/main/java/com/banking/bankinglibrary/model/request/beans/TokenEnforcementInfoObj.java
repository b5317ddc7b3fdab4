/*
 * Holds an FI id and a company id for the business token enforcement read. The constructor takes
 * both, and the setters can change them before the request is built.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the business token enforcement of a company.
 */
public class TokenEnforcementInfoObj extends BaseInfoObj {

    private String fiid;

    private String companyId;

    /**
     * Neither argument is checked, so nulls are stored as they are.
     */
    public TokenEnforcementInfoObj(String fiid, String companyId) {
        super(BaseRequestCreator.REQUEST_BIZ_TOKEN_ENFORCEMENT);
        this.fiid = fiid;
        this.companyId = companyId;
    }

    public String getFIID() {
        return fiid;
    }

    public void setFIID(String fiid) {
        this.fiid = fiid;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
