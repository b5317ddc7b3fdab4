/*
 * Reads a payee's payment history: the payee id as text and every payment element into one list.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The payments made to a payee.
 */
@Root(name = "payeePaymentHistory", strict = false)
public class BillPayPayeeHistoryDataContainer extends BaseDataContainer {

    @Element(name = "payeeId", required = false)
    private String payeeId;

    /**
     * Payment entries are inline children of the root; the list starts empty, though setPayments
     * can replace it with any list, null included.
     */
    @ElementList(entry = "payment", inline = true, required = false)
    private List<Payment> payments = new ArrayList<>();

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }
}
