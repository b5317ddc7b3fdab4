/*
 * Holds the payments parsed from P2PPayments plus a separately reported total, and lets a caller
 * drop payments by id in place.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The Pay People payments of the user.
 */
@Root(name = "P2PPayments", strict = false)
public class P2PPaymentsDataContainer extends BaseDataContainer {

    @Element(name = "totalPaymentCount", required = false)
    private int totalPaymentCount;

    @ElementList(entry = "P2PPayment", inline = true, required = false)
    private List<P2PPaymentDataContainer> payments = new ArrayList<>();

    /** Drops the payment with this id (after it was cancelled). */
    public void removePayment(String paymentId) {
        // The loop walks backward, so removing index i does not shift the entries still to be
        // checked. Every match is removed, so duplicate ids all go. For example, ids [a, b, a]
        // with "a" leave [b].
        for (int i = payments.size() - 1; i >= 0; i--) {
            // A null id matches nothing, and totalPaymentCount is not lowered.
            if (paymentId != null && paymentId.equals(payments.get(i).getPaymentId())) {
                payments.remove(i);
            }
        }
    }

    public int getTotalPaymentCount() {
        return totalPaymentCount;
    }

    public void setTotalPaymentCount(int totalPaymentCount) {
        this.totalPaymentCount = totalPaymentCount;
    }

    public List<P2PPaymentDataContainer> getPayments() {
        return payments;
    }

    public void setPayments(List<P2PPaymentDataContainer> payments) {
        this.payments = payments;
    }
}
