/*
 * Maps an rdcAcceptRegistration element onto three optional strings, and is the base that
 * RDCRegistrationDataContainer extends. Because strict = false, the element may carry children the
 * class does not map.
 */
package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The remote deposit terms (XHTML, base64), the registration status and the deposit limit.
 */
@Root(name = "rdcAcceptRegistration", strict = false)
public class RDCAcceptRegistrationDataContainer extends BaseDataContainer {

    @Element(name = "registrationStatus", required = false)
    private String registrationStatus;

    /**
     * Kept as text, not a number, so callers must parse it and handle null or a malformed value.
     */
    @Element(name = "maxDepositAmount", required = false)
    private String maxDepositAmount;

    /**
     * The XML name and the field name are both XHTML, so the getter and setter keep that spelling.
     */
    @Element(name = "XHTML", required = false)
    private String XHTML;

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public String getMaxDepositAmount() {
        return maxDepositAmount;
    }

    public void setMaxDepositAmount(String maxDepositAmount) {
        this.maxDepositAmount = maxDepositAmount;
    }

    public String getXHTML() {
        return XHTML;
    }

    public void setXHTML(String XHTML) {
        this.XHTML = XHTML;
    }
}
