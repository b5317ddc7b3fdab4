/*
 * Reads three change flags for payees, payments and e-bills, so callers can tell which bill pay
 * lists to load again.
 */
package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Which bill pay data changed since the last read.
 */
@Root(name = "billsDataChange", strict = false)
public class BillsDataChangeContainer extends BaseDataContainer {

    /**
     * Primitive booleans default to false, so a flag missing from the response reads as no change.
     */
    @Element(name = "payeesChanged", required = false)
    private boolean payeesChanged;

    @Element(name = "paymentsChanged", required = false)
    private boolean paymentsChanged;

    /**
     * The element name in the annotation, not the field name, drives the parse, so renaming the
     * field alone leaves the mapping unchanged.
     */
    @Element(name = "eBillsChanged", required = false)
    private boolean eBillsChanged;

    public boolean isPayeesChanged() {
        return payeesChanged;
    }

    public void setPayeesChanged(boolean payeesChanged) {
        this.payeesChanged = payeesChanged;
    }

    public boolean isPaymentsChanged() {
        return paymentsChanged;
    }

    public void setPaymentsChanged(boolean paymentsChanged) {
        this.paymentsChanged = paymentsChanged;
    }

    public boolean isEBillsChanged() {
        return eBillsChanged;
    }

    public void setEBillsChanged(boolean eBillsChanged) {
        this.eBillsChanged = eBillsChanged;
    }
}
