package com.banking.bankinglibrary.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A delivery speed of a payment with its fee.
 */
@Root(name = "TransferSpeed", strict = false)
public class P2PTransferSpeed {

    @Element(name = "deliverySpeed", required = false)
    private String deliverySpeed;

    @Element(name = "feeAmount", required = false)
    private P2PMoney feeAmount;

    public String getDeliverySpeed() {
        return deliverySpeed;
    }

    public void setDeliverySpeed(String deliverySpeed) {
        this.deliverySpeed = deliverySpeed;
    }

    public P2PMoney getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(P2PMoney feeAmount) {
        this.feeAmount = feeAmount;
    }
}
