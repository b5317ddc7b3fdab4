/*
 * Records one disclosure to accept, keyed by its type, FI id and product user GUID, with the
 * user's answer held in accepted. It binds from a disclosure element through Simple XML, can also
 * be built in code, and extends BaseDataContainer.
 */
package com.banking.bankinglibrary.model.datacontainer.config;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A disclosure the user must accept (e-sign, TCPA ...): its type, FI, product user and the answer.
 */
@Root(name = "disclosure", strict = false)
public class Disclosure extends BaseDataContainer {

    @Element(name = "type", required = false)
    private String type;

    @Element(name = "fiid", required = false)
    private String fiid;

    @Element(name = "productUserGuid", required = false)
    private String productUserGuid;

    /**
     * False until XML sends true or setAccepted changes it.
     */
    @Element(name = "accepted", required = false)
    private boolean accepted;

    /**
     * Used by XML binding, which then sets the fields it finds.
     */
    public Disclosure() {
    }

    /**
     * Fills the three keys only; accepted starts false until setAccepted(true) is called.
     */
    public Disclosure(String type, String fiid, String productUserGuid) {
        this.type = type;
        this.fiid = fiid;
        this.productUserGuid = productUserGuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFiid() {
        return fiid;
    }

    public void setFiid(String fiid) {
        this.fiid = fiid;
    }

    public String getProductUserGuid() {
        return productUserGuid;
    }

    public void setProductUserGuid(String productUserGuid) {
        this.productUserGuid = productUserGuid;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
