package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * How a Pay People contact is known: recently paid, saved, or from the device.
 */
public enum P2PContactCategoryEnum {
    RECENT_CONTACT, SAVED_CONTACT, DEVICE_CONTACT
}
