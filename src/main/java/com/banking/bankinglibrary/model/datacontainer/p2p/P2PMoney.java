/*
 * Holds an amount and a currency code as the text the XML gives, without parsing them into
 * numbers. It is Serializable, so it can be written with Java serialization.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An amount of a Pay People payment.
 */
@Root(name = "money", strict = false)
public class P2PMoney implements java.io.Serializable {

    /**
     * The amount is kept as a String, so no rounding happens here; any arithmetic must parse it
     * first.
     */
    @Element(name = "amount", required = false)
    private String amount;

    @Element(name = "currencyCode", required = false)
    private String currencyCode;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
