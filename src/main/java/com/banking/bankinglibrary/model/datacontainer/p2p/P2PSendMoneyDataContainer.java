/*
 * Parses a P2PSendMoney element. The resulting payment is nested as a P2PPaymentDataContainer, and
 * a state handle, a transaction token and a highRisk flag sit beside it.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to sending money: the payment as accepted (maybe held for verification).
 */
@Root(name = "P2PSendMoney", strict = false)
public class P2PSendMoneyDataContainer extends BaseDataContainer {

    @Element(name = "payment", required = false)
    private P2PPaymentDataContainer payment;

    @Element(name = "stateHandle", required = false)
    private String stateHandle;

    /**
     * This trnxToken is its own element on the answer, separate from the trnxToken field inside
     * the nested payment. Nothing here copies one into the other.
     */
    @Element(name = "trnxToken", required = false)
    private String trnxToken;

    /**
     * An absent element reads as false.
     */
    @Element(name = "highRisk", required = false)
    private boolean highRisk;

    public P2PPaymentDataContainer getPayment() {
        return payment;
    }

    public void setPayment(P2PPaymentDataContainer payment) {
        this.payment = payment;
    }

    public String getStateHandle() {
        return stateHandle;
    }

    public void setStateHandle(String stateHandle) {
        this.stateHandle = stateHandle;
    }

    public String getTrnxToken() {
        return trnxToken;
    }

    public void setTrnxToken(String trnxToken) {
        this.trnxToken = trnxToken;
    }

    public boolean isHighRisk() {
        return highRisk;
    }

    public void setHighRisk(boolean highRisk) {
        this.highRisk = highRisk;
    }
}
