package com.banking.bankinglibrary.oauthauxclasses;

/**
 * Thrown by the gateway security layer when a request cannot be signed (missing keys or inputs).
 */
public class GWSecurityException extends Exception {

    public GWSecurityException(String message) {
        super(message);
    }
}
