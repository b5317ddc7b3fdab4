package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * How a Pay People contact is known: recently paid, saved with the payment service, or from the phone's contacts.
 */
public enum P2PContactCategoryEnum {
    RECENT_CONTACT, POPMONEY_CONTACT, LOCAL_CONTACT
}
