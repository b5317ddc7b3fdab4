/*
 * Maps the acceptDisclosureStatus XML reply to its status text. The element is optional, so
 * getStatus returns null when the reply omits it. Unmapped elements are ignored.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to accepting a bill pay disclosure.
 */
@Root(name = "acceptDisclosureStatus", strict = false)
public class AcceptDisclosureStatusDataContainer extends BaseDataContainer {

    @Element(name = "status", required = false)
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
