/*
 * Maps a payees element onto a list of Payee objects, one per inline payee entry. When no payee
 * appears, the list stays the empty ArrayList it starts as.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.payee.Payee;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The bill pay payees of the user.
 */
@Root(name = "payees", strict = false)
public class PayeeDataContainer extends BaseDataContainer {

    @ElementList(entry = "payee", inline = true, required = false)
    private List<Payee> payeeList = new ArrayList<>();

    public List<Payee> getPayeeList() {
        return payeeList;
    }

    public void setPayeeList(List<Payee> payeeList) {
        this.payeeList = payeeList;
    }
}
