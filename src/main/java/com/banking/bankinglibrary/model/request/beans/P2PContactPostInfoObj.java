/*
 * A Pay People request that adds a contact. The P2PContactEntry to send can be set directly or
 * pulled from the Bundle given to setData. The protected constructor lets a subclass send the same
 * contact under another request type.
 */
package com.banking.bankinglibrary.model.request.beans;

import android.os.Bundle;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Adds a Pay People contact.
 */
public class P2PContactPostInfoObj extends P2PBaseInfoObj {

    private P2PContactEntry contact;

    public P2PContactPostInfoObj() {
        super(BaseRequestCreator.REQUEST_P2P_POST_CONTACT);
    }

    protected P2PContactPostInfoObj(int requestType) {
        super(requestType);
    }

    /** The contact to save is the bundle's p2p_key_contact. */
    @Override
    public void setData(Bundle data) {
        // The superclass call comes first so getData returns the new bundle as well.
        super.setData(data);
        // A null bundle leaves any existing contact in place. A bundle without the key makes
        // getParcelable return null, which clears the contact.
        if (data != null) {
            contact = data.getParcelable("p2p_key_contact");
        }
    }

    public P2PContactEntry getContact() {
        return contact;
    }

    public void setContact(P2PContactEntry contact) {
        this.contact = contact;
    }
}
