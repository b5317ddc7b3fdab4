package com.banking.bankinglibrary.model.datacontainer.RDC;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An account remote deposits can go to.
 */
@Root(name = "account", strict = false)
public class RDCAccountDetails {

    @Element(name = "accountNumber", required = false)
    private String accountNumber;

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "type", required = false)
    private String type;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
