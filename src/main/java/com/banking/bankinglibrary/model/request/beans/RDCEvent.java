/*
 * An rdcEvent XML value holding an amount, a vendor and an optional account name. It has no
 * request code and is carried inside RDCGlobalLogInfoObj.
 */
package com.banking.bankinglibrary.model.request.beans;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A remote deposit event: amount, vendor and account.
 */
@Root(name = "rdcEvent", strict = false)
public class RDCEvent {

    /**
     * A boxed Double, so the amount may be null. Like the other fields, a null amount is then left
     * out of the XML.
     */
    @Element(name = "amount", required = false)
    private Double amount;

    @Element(name = "vendor", required = false)
    private String vendor;

    @Element(name = "accountName", required = false)
    private String accountName;

    public RDCEvent(Double amount, String vendor) {
        // Delegates with a null account name, so the accountName element is left out.
        this(amount, vendor, null);
    }

    public RDCEvent(Double amount, String vendor, String accountName) {
        this.amount = amount;
        this.vendor = vendor;
        this.accountName = accountName;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
