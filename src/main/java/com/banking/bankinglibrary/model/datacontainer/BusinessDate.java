/*
 * Describes one entry of a business dates list; it is not a data container itself, only the
 * element type BusinessDateDataContainer reads.
 */
package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A day a payment can be delivered (or sent) on.
 */
@Root(name = "businessDate", strict = false)
public class BusinessDate {

    @Element(name = "date", required = false)
    private String date;

    /**
     * Both dates stay as the server's text; no parsing or format check happens here.
     */
    @Element(name = "deliveryDate", required = false)
    private String deliveryDate;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }
}
