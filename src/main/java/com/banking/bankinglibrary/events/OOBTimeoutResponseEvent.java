package com.banking.bankinglibrary.events;

import java.io.Serializable;

/**
 * Bus event: out-of-band verification timed out.
 */
public class OOBTimeoutResponseEvent implements Serializable {
}
