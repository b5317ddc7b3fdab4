package com.banking.bankinglibrary.events;

import java.io.Serializable;

/**
 * Bus event: the out-of-band verification answer was invalid.
 */
public class OOBInvalidResponseEvent implements Serializable {
}
