package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * The state of a Pay People payment.
 */
public enum P2PPaymentStatusEnum {
    PENDING, SENT, COMPLETED, CANCELLED, FAILED
}
