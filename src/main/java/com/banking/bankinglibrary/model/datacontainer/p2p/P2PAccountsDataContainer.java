/*
 * Maps a P2PAccounts XML answer to a list of P2PAccountDataContainer beans.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts Pay People payments can be made from.
 */
@Root(name = "P2PAccounts", strict = false)
public class P2PAccountsDataContainer extends BaseDataContainer {

    /**
     * inline = true reads each P2PAccount element directly under the root. With none present, the
     * initial empty list is kept, so getAccounts gives an empty list rather than null.
     */
    @ElementList(entry = "P2PAccount", inline = true, required = false)
    private List<P2PAccountDataContainer> accounts = new ArrayList<>();

    public List<P2PAccountDataContainer> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<P2PAccountDataContainer> accounts) {
        this.accounts = accounts;
    }
}
