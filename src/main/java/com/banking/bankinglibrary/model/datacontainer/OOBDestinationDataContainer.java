package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The out-of-band destinations of a high-risk payment, with the VIP token: the destination (its
 * idType and protocol) the security-code screen verifies a one-time code against.
 */
@Root(name = "oobDestinations", strict = false)
public class OOBDestinationDataContainer extends MFADataContainer {

    @Element(name = "VIPToken", required = false)
    private ContactInfo VIPToken;

    public ContactInfo getVIPToken() {
        return VIPToken;
    }

    public void setVIPToken(ContactInfo VIPToken) {
        this.VIPToken = VIPToken;
    }
}
