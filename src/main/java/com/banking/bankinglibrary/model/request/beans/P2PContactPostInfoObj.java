package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;

/**
 * Adds a Pay People contact.
 */
public class P2PContactPostInfoObj extends P2PBaseInfoObj {

    private P2PContactEntry contact;

    public P2PContactPostInfoObj() {
        super(1039);
    }

    public P2PContactEntry getContact() {
        return contact;
    }

    public void setContact(P2PContactEntry contact) {
        this.contact = contact;
    }
}
