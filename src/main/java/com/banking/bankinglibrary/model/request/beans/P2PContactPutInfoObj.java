package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Pay People request 1040: changes the contact with the id of the bundle's contact (P2PContactPostRequest
 * sends both).
 */
public class P2PContactPutInfoObj extends P2PContactPostInfoObj {

    public P2PContactPutInfoObj() {
        super(BaseRequestCreator.REQUEST_P2P_PUT_CONTACT);
    }
}
