package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the business token enforcement of a company.
 */
public class TokenEnforcementInfoObj extends BaseInfoObj {

    private String fiid;

    private String companyId;

    public TokenEnforcementInfoObj(String fiid, String companyId) {
        super(2023);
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
