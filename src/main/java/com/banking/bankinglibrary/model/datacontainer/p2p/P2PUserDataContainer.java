/*
 * Parses a P2PUser element into three strings, a session id, a status and a risk status, each with
 * plain accessors.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The Pay People user: the provider session and the enrolment status.
 */
@Root(name = "P2PUser", strict = false)
public class P2PUserDataContainer extends BaseDataContainer {

    @Element(name = "sessionId", required = false)
    private String sessionId;

    /**
     * status and riskStatus are free text rather than enums. Any value the server sends is kept,
     * and callers must compare strings.
     */
    @Element(name = "status", required = false)
    private String status;

    @Element(name = "riskStatus", required = false)
    private String riskStatus;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRiskStatus() {
        return riskStatus;
    }

    public void setRiskStatus(String riskStatus) {
        this.riskStatus = riskStatus;
    }
}
