/*
 * Maps a paymentConfirmation XML reply, read with Simple XML, to the one payment it confirms.
 * Because strict is false, the reader skips elements not mapped here.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The confirmation of a scheduled payment.
 */
@Root(name = "paymentConfirmation", strict = false)
public class SchedulePaymentConfirmationDataContainer extends BaseDataContainer {

    @Element(name = "payment", required = false)
    private Payment payment;

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }
}
