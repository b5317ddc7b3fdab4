package com.banking.bankinglibrary.events;

import java.io.Serializable;

/**
 * Bus event: the user has no destinations (phone numbers) for out-of-band verification.
 */
public class OOBNoDestinationsEvent implements Serializable {

    public boolean isSuccess() {
        return false;
    }
}
