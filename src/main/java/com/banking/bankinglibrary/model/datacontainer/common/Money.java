/*
 * Pairs an amount with a currency code, both kept as the strings the money element carries.
 * Nothing here parses the amount or checks the code, and a missing element leaves its value null.
 */
package com.banking.bankinglibrary.model.datacontainer.common;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An amount with its currency.
 */
@Root(name = "money", strict = false)
public class Money implements java.io.Serializable {

    @Element(name = "amount", required = false)
    private String amount;

    @Element(name = "currenyCode", required = false)
    private String currenyCode;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrenyCode() {
        return currenyCode;
    }

    public void setCurrenyCode(String currenyCode) {
        this.currenyCode = currenyCode;
    }
}
