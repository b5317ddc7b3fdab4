/*
 * A plain holder for the id and phone number of a PhoneToken XML element, with no logic and no
 * BaseDataContainer parent.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A phone number money can be sent to.
 */
@Root(name = "PhoneToken", strict = false)
public class P2PPhoneToken {

    @Element(name = "id", required = false)
    private String id;

    /**
     * The number is kept as the text given, with no formatting or validation here.
     */
    @Element(name = "phoneNumber", required = false)
    private String phoneNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
