package com.banking.bankinglibrary.viewmodel;

import com.banking.bankinglibrary.model.datacontainer.PayeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.DateTimeUtils;
import app.session.AppSession;

/**
 * What an e-bill row shows: the payee's name and account number (from the loaded payee list),
 * the amount due as currency and the due date as MM/dd/yy. getAmountDue is the plain amount that
 * pre-fills a payment.
 */
public class BillPayEBillViewModel {

    /** Payment status of an e-bill, as the service sends it (compared ignoring case). */
    public enum EBillStatus {
        UNPAID,
        PAID
    }

    private final EBill bill;

    public BillPayEBillViewModel(EBill bill) {
        this.bill = bill;
    }

    public String getPayeeName() {
        return bill.getPayeeName();
    }

    /** The payee's account number, or "" when the payee is not in the loaded list. */
    public String getAccountNumber() {
        PayeeDataContainer payees = (PayeeDataContainer) AppSession.getInstance()
                .getDataContainer(PayeeDataContainer.class.getName());
        if (payees != null && payees.getPayeeList() != null) {
            for (Payee payee : payees.getPayeeList()) {
                if (payee.getPayeeId() != null && payee.getPayeeId().equals(bill.getPayeeId())) {
                    return payee.getPayeeAccNumber() != null ? payee.getPayeeAccNumber() : "";
                }
            }
        }
        return "";
    }

    public String getAmountDue() {
        return bill.getAmountDue();
    }

    public String getDueAmount() {
        return Utils.formatCurrency(bill.getAmountDue());
    }

    public String getDueDate() {
        return bill.getDueDate() != null ? DateTimeUtils.toShortDate(bill.getDueDate()) : "";
    }
}
