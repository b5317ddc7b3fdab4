/*
 * Adds an rdcEvent element to the log object. The event is fixed at construction and has a getter
 * but no setter.
 */
package com.banking.bankinglibrary.model.request.beans;

import org.simpleframework.xml.Element;

/**
 * A remote deposit event logged to the server.
 */
public class RDCGlobalLogInfoObj extends GlobalLogInfoObj {

    @Element(name = "rdcEvent", required = false)
    private RDCEvent rdcEvent;

    public RDCGlobalLogInfoObj(RDCEvent rdcEvent) {
        this.rdcEvent = rdcEvent;
    }

    public RDCEvent getRdcEvent() {
        return rdcEvent;
    }
}
