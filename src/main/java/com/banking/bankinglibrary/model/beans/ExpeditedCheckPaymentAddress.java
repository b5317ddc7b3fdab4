package com.banking.bankinglibrary.model.beans;

import com.banking.bankinglibrary.model.datacontainer.common.Address;

import java.io.Serializable;

/**
 * Where an overnight check payment goes: the address and a phone number for the courier.
 */
public class ExpeditedCheckPaymentAddress implements Serializable {

    private Address address;

    private String phoneNumber;

    public ExpeditedCheckPaymentAddress(Address address, String phoneNumber) {
        this.address = address;
        this.phoneNumber = phoneNumber;
    }

    public Address getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
