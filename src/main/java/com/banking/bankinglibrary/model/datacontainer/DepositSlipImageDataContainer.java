/*
 * Reads a deposit slip image response: front and back image strings, each null when the server
 * leaves that side out.
 */
package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The front and back images (base64) of a deposit slip.
 */
@Root(name = "depositSlipImage", strict = false)
public class DepositSlipImageDataContainer extends BaseDataContainer {

    /**
     * The annotation names, not the field names, must match the response; the strings are returned
     * as read, with no decoding.
     */
    @Element(name = "depositSlipFrontImage", required = false)
    private String depositSlipFrontImage;

    @Element(name = "depositSlipBackImage", required = false)
    private String depositSlipBackImage;

    public String getDepositSlipFrontImage() {
        return depositSlipFrontImage;
    }

    public void setDepositSlipFrontImage(String depositSlipFrontImage) {
        this.depositSlipFrontImage = depositSlipFrontImage;
    }

    public String getDepositSlipBackImage() {
        return depositSlipBackImage;
    }

    public void setDepositSlipBackImage(String depositSlipBackImage) {
        this.depositSlipBackImage = depositSlipBackImage;
    }
}
