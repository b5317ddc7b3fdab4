/*
 * Wraps a single eBill element from the e-bill response; the field has no default, so getEBill
 * returns null when the response leaves the element out.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One e-bill.
 */
@Root(name = "eBillResponse", strict = false)
public class BillPayEBillDataContainer extends BaseDataContainer {

    @Element(name = "eBill", required = false)
    private EBill eBill;

    public EBill getEBill() {
        return eBill;
    }

    public void setEBill(EBill eBill) {
        this.eBill = eBill;
    }
}
