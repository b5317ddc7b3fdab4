/*
 * Maps the stopEBill XML reply to the payee it concerns and the status text sent back. Both
 * elements are optional, so either getter returns null when the reply leaves that element out.
 * Unmapped elements are skipped.
 */
package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to stopping the e-bills of a payee.
 */
@Root(name = "stopEBill", strict = false)
public class StopEBillDataContainer extends BaseDataContainer {

    @Element(name = "payeeId", required = false)
    private String payeeId;

    @Element(name = "status", required = false)
    private String status;

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
