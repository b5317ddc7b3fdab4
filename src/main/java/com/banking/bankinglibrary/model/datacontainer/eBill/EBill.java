/*
 * Describes one electronic bill of a payee, as Simple XML binds it from an eBill element. It holds
 * the bill and payee ids, the payee name, the amount due, the due date and the payment status.
 * Every value is an optional raw string, and nothing here parses the amount or date or checks the
 * status. It is Serializable and extends BaseDataContainer.
 */
package com.banking.bankinglibrary.model.datacontainer.eBill;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * An e-bill of a payee.
 */
@Root(name = "eBill", strict = false)
public class EBill extends BaseDataContainer implements Serializable {

    /**
     * Identifies the bill, while payeeId ties it to its payee.
     */
    @Element(name = "billId", required = false)
    private String billId;

    @Element(name = "payeeId", required = false)
    private String payeeId;

    @Element(name = "payeeName", required = false)
    private String payeeName;

    /**
     * Decimal text as sent; null when the element is missing.
     */
    @Element(name = "amountDue", required = false)
    private String amountDue;

    @Element(name = "dueDate", required = false)
    private String dueDate;

    @Element(name = "paymentStatus", required = false)
    private String paymentStatus;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(String amountDue) {
        this.amountDue = amountDue;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}
