/*
 * Wraps the one payee element of a payee response; getPayee returns null when the response carries
 * no payee, because the field has no default.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.payee.Payee;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One bill pay payee.
 */
@Root(name = "payeeResponse", strict = false)
public class BillPayPayeeDataContainer extends BaseDataContainer {

    @Element(name = "payee", required = false)
    private Payee payee;

    public Payee getPayee() {
        return payee;
    }

    public void setPayee(Payee payee) {
        this.payee = payee;
    }
}
