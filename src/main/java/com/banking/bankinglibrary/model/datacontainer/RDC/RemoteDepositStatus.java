package com.banking.bankinglibrary.model.datacontainer.RDC;

/**
 * The state of a remote deposit.
 */
public enum RemoteDepositStatus {
    SUBMITTED, APPROVED, REJECTED, CANCELLED, SPLIT
}
