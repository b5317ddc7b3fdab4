package com.banking.bankinglibrary.events;

import java.io.Serializable;

/**
 * Bus event: an out-of-band (OOB) verification request failed; requestId names the request.
 */
public class OOBRequestErrorEvent implements Serializable {

    public final int requestId;

    public OOBRequestErrorEvent(int requestId) {
        this.requestId = requestId;
    }

    public boolean isSuccess() {
        return false;
    }

    public boolean getStatus() {
        return isSuccess();
    }
}
