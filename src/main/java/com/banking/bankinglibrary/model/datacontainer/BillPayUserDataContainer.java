/*
 * Reads the bill pay user's login id and email address as plain strings; either is null when the
 * response leaves it out.
 */
package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The bill pay user of the signed-in user.
 */
@Root(name = "billPayUser", strict = false)
public class BillPayUserDataContainer extends BaseDataContainer {

    @Element(name = "loginId", required = false)
    private String loginId;

    /**
     * Separate from the email fields of FICustomerDataContainer; nothing here copies values
     * between them.
     */
    @Element(name = "emailAddress", required = false)
    private String emailAddress;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
