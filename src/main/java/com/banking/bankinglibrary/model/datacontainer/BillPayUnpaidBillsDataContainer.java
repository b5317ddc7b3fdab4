/*
 * Collects every eBill element of the unpaid bills response into a list; unlike
 * EBillsDataContainer, this class applies no ordering.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The unpaid e-bills of the user.
 */
@Root(name = "unpaidBills", strict = false)
public class BillPayUnpaidBillsDataContainer extends BaseDataContainer {

    /**
     * Starts as an empty list, so reading it before a parse gives no bills rather than null.
     */
    @ElementList(entry = "eBill", inline = true, required = false)
    private List<EBill> eBills = new ArrayList<>();

    public List<EBill> getEBills() {
        return eBills;
    }

    public void setEBills(List<EBill> eBills) {
        this.eBills = eBills;
    }
}
