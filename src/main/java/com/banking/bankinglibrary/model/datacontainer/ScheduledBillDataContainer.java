/*
 * Maps a scheduledPayments XML reply to its list of payments and ignores elements not mapped here.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The scheduled bill payments.
 */
@Root(name = "scheduledPayments", strict = false)
public class ScheduledBillDataContainer extends BaseDataContainer {

    /**
     * The list is inline, so each payment element sits directly under the root with no wrapper. It
     * starts empty, so an object built in code returns a list rather than null.
     */
    @ElementList(entry = "payment", inline = true, required = false)
    private List<Payment> payments = new ArrayList<>();

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }
}
