/*
 * Writes a bill payment as a payment XML element. The constructor fills the six core fields at
 * once: funding account, payee, amount, date, memo and bill. The setters then add the optional
 * delivery method, address and phoneNumber elements. Any field left null is left out of the XML,
 * since every element is optional.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.common.Address;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Schedules a bill payment: funding account, payee, amount, date, memo and bill; an expedited
 * payment adds its delivery method, and an overnight check the address and phone.
 */
@Root(name = "payment", strict = false)
public class SchedulePaymentInfoObj extends BillPayBaseInfoObj {

    /**
     * Nested so that the phone is written as a phoneNumber element wrapping a single number
     * element.
     */
    @Root(name = "phoneNumber", strict = false)
    public static class PhoneNumber {
        @Element(name = "number", required = false)
        private String number;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    @Element(name = "fundingAccountId", required = false)
    private String fundingAccountId;

    @Element(name = "payeeId", required = false)
    private String payeeId;

    @Element(name = "amount", required = false)
    private String amount;

    @Element(name = "paymentDate", required = false)
    private String paymentDate;

    @Element(name = "memo", required = false)
    private String memo;

    @Element(name = "billId", required = false)
    private String billId;

    @Element(name = "deliveryMethod", required = false)
    private String deliveryMethod;

    /**
     * Written as a nested address element whose content comes from the Address class.
     */
    @Element(name = "address", required = false)
    private Address address;

    @Element(name = "phoneNumber", required = false)
    private PhoneNumber phoneNumber;

    /**
     * All six values are stored as given. Amount and paymentDate are plain Strings with no format
     * check here.
     */
    public SchedulePaymentInfoObj(String fundingAccountId, String payeeId, String amount, String paymentDate,
            String memo, String billId) {
        super(BaseRequestCreator.REQUEST_SCHEDULE_PAYMENT);
        this.fundingAccountId = fundingAccountId;
        this.payeeId = payeeId;
        this.amount = amount;
        this.paymentDate = paymentDate;
        this.memo = memo;
        this.billId = billId;
    }

    /**
     * These three setters have no matching getters, so the fields exist only to be written out and
     * stay null unless set.
     */
    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
