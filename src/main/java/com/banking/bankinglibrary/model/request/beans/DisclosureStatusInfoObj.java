/*
 * Builds the request that reports a decision on a Disclosure. The constructor copies the FI id and
 * product user GUID out of the given disclosure and stamps the accepted flag onto it, so one call
 * leaves the object ready to send.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.config.Disclosure;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Accepts or declines a disclosure.
 */
public class DisclosureStatusInfoObj extends BaseInfoObj {

    private String fiid;

    private String productUserGUID;

    private Disclosure disclosure;

    /**
     * The disclosure must be non-null, since its getters are called at once. setAccepted writes
     * into the caller's own Disclosure object, so the caller sees the change too.
     */
    public DisclosureStatusInfoObj(Disclosure disclosure, boolean accepted) {
        super(BaseRequestCreator.REQUEST_DISCLOSURE_STATUS);
        this.disclosure = disclosure;
        this.fiid = disclosure.getFiid();
        this.productUserGUID = disclosure.getProductUserGuid();
        disclosure.setAccepted(accepted);
    }

    public String getFIID() {
        return fiid;
    }

    public void setFIID(String fiid) {
        this.fiid = fiid;
    }

    public String getProductUserGUID() {
        return productUserGUID;
    }

    public void setProductUserGUID(String productUserGUID) {
        this.productUserGUID = productUserGUID;
    }

    public Disclosure getDisclosure() {
        return disclosure;
    }

    /**
     * Swapping the disclosure does not refresh fiid or productUserGUID, which keep the values
     * copied in the constructor.
     */
    public void setDisclosure(Disclosure disclosure) {
        this.disclosure = disclosure;
    }
}
