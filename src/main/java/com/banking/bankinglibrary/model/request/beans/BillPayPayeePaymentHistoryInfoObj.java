/*
 * Simple XML serializes this bean as a PaymentQuery element whose only child is the optional
 * payeeId, asking for the payments made to that payee. A null id is omitted from the XML.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reads the payments made to a payee.
 */
@Root(name = "PaymentQuery", strict = false)
public class BillPayPayeePaymentHistoryInfoObj extends BillPayBaseInfoObj {

    @Element(name = "payeeId", required = false)
    private String payeeId;

    public BillPayPayeePaymentHistoryInfoObj() {
        super(BaseRequestCreator.REQUEST_BILL_PAY_PAYEE_HISTORY);
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }
}
