package com.banking.bankinglibrary.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * A delivery speed of a payment with its fee.
 */
@Root(name = "TransferSpeed", strict = false)
public class P2PTransferSpeed {

    @Element(name = "deliverySpeed", required = false)
    private DeliverySpeed deliverySpeed;

    @Element(name = "feeAmount", required = false)
    private String feeAmount = "";

    public DeliverySpeed getDeliverySpeed() {
        return deliverySpeed;
    }

    public void setDeliverySpeed(DeliverySpeed deliverySpeed) {
        this.deliverySpeed = deliverySpeed;
    }

    /** The fee as shown (e.g. "$1.00"); empty when there is none. */
    public String getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    /** The speed's name as shown (e.g. "Standard"). */
    public static class DeliverySpeed {
        @Text(required = false)
        public String transferSpeed;
    }
}
