/*
 * Parses the P2PDataChanges element into three independent booleans with plain getters and setters
 * and no other logic.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Which Pay People data changed since the last read.
 */
@Root(name = "P2PDataChanges", strict = false)
public class P2PDataChangesContainer extends BaseDataContainer {

    /**
     * All three flags are primitive booleans, so an element left out of the response reads as
     * false. A missing flag therefore looks the same as an explicit false.
     */
    @Element(name = "contactsChanged", required = false)
    private boolean contactsChanged;

    @Element(name = "paymentsChanged", required = false)
    private boolean paymentsChanged;

    @Element(name = "accountsChanged", required = false)
    private boolean accountsChanged;

    public boolean isContactsChanged() {
        return contactsChanged;
    }

    public void setContactsChanged(boolean contactsChanged) {
        this.contactsChanged = contactsChanged;
    }

    public boolean isPaymentsChanged() {
        return paymentsChanged;
    }

    public void setPaymentsChanged(boolean paymentsChanged) {
        this.paymentsChanged = paymentsChanged;
    }

    public boolean isAccountsChanged() {
        return accountsChanged;
    }

    public void setAccountsChanged(boolean accountsChanged) {
        this.accountsChanged = accountsChanged;
    }
}
