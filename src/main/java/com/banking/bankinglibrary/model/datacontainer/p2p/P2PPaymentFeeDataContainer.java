/*
 * Parses P2PPaymentFee into a list of P2PTransferSpeed entries, one per inline TransferSpeed
 * child, each pairing a speed with its fee.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The fees of a Pay People payment by delivery speed.
 */
@Root(name = "P2PPaymentFee", strict = false)
public class P2PPaymentFeeDataContainer extends BaseDataContainer {

    /**
     * The list starts empty on a new instance, but setTransferSpeeds can replace it with null.
     */
    @ElementList(entry = "TransferSpeed", inline = true, required = false)
    private List<P2PTransferSpeed> transferSpeeds = new ArrayList<>();

    public List<P2PTransferSpeed> getTransferSpeeds() {
        return transferSpeeds;
    }

    public void setTransferSpeeds(List<P2PTransferSpeed> transferSpeeds) {
        this.transferSpeeds = transferSpeeds;
    }
}
