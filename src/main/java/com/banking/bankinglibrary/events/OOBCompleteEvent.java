package com.banking.bankinglibrary.events;

import java.io.Serializable;

/**
 * Bus event: out-of-band verification polling finished; status tells whether it was accepted.
 */
public class OOBCompleteEvent implements Serializable {

    public final boolean status;

    public OOBCompleteEvent(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
