/*
 * Maps one fundingAccount XML element to a bean through Simple XML annotations. strict = false
 * lets unknown child elements pass, and required = false on every field leaves a missing element
 * at its Java default.
 */
package com.banking.bankinglibrary.model.datacontainer.fundingaccount;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An account bill payments can be made from.
 */
@Root(name = "fundingAccount", strict = false)
public class FundingAccount {

    @Element(name = "fundingAccId", required = false)
    private String fundingAccId;

    @Element(name = "nickName", required = false)
    private String nickName;

    @Element(name = "providerAccountNumber", required = false)
    private String providerAccountNumber;

    /**
     * A missing isDefault element reads as false, so no account counts as default unless the
     * server marks it.
     */
    @Element(name = "isDefault", required = false)
    private boolean isDefault;

    public String getFundingAccId() {
        return fundingAccId;
    }

    public void setFundingAccId(String fundingAccId) {
        this.fundingAccId = fundingAccId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProviderAccountNumber() {
        return providerAccountNumber;
    }

    public void setProviderAccountNumber(String providerAccountNumber) {
        this.providerAccountNumber = providerAccountNumber;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
