package com.banking.bankinglibrary.events;

import java.io.Serializable;

/**
 * Bus event: out-of-band verification polling starts again.
 */
public class OOBRestartPollingEvent implements Serializable {
}
