package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The out-of-band destinations of a high-risk payment, with the VIP token.
 */
@Root(name = "oobDestinations", strict = false)
public class OOBDestinationDataContainer extends MFADataContainer {

    @Element(name = "VIPToken", required = false)
    private String VIPToken;

    public String getVIPToken() {
        return VIPToken;
    }

    public void setVIPToken(String VIPToken) {
        this.VIPToken = VIPToken;
    }
}
