/*
 * Maps the standardPaymentOption XML element: the delivery method of a payment without expedited
 * delivery and its business date, both as text.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The standard (non expedited) delivery of a payment and its date.
 */
@Root(name = "standardPaymentOption", strict = false)
public class StandardPaymentOption {

    @Element(name = "deliveryMethod", required = false)
    private String deliveryMethod;

    @Element(name = "businessDate", required = false)
    private String businessDate;

    /**
     * Used by the XML reader, which fills in the fields afterwards.
     */
    public StandardPaymentOption() {
    }

    /**
     * Builds an option in code with both values set.
     */
    public StandardPaymentOption(String deliveryMethod, String businessDate) {
        this.deliveryMethod = deliveryMethod;
        this.businessDate = businessDate;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }
}
