/*
 * Carries one Pay People payment as an XML body rooted at P2PPayment. setData lets the base class
 * read the Bundle first, then copies the contact, amount, account and delivery speed strings from
 * it. The payment id comes only from setPaymentId.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import android.os.Bundle;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Pay People request 1037 (and the fee 1038 and cancel 1041 of the same payment): the payment the
 * request bundle describes, written as the request's XML body.
 */
@Root(name = "P2PPayment")
public class P2PPaymentPostInfoObj extends P2PBaseInfoObj {

    /**
     * setData does not fill this field, so it stays null and is left out of the XML until
     * setPaymentId runs.
     */
    @Element(required = false)
    private String paymentId;

    @Element(required = false)
    private String contactId;

    @Element(required = false)
    private String amount;

    @Element(required = false)
    private String accountId;

    @Element(required = false)
    private String deliverySpeed;

    public P2PPaymentPostInfoObj() {
        super(BaseRequestCreator.REQUEST_P2P_POST_PAYMENT);
    }

    protected P2PPaymentPostInfoObj(int requestType) {
        super(requestType);
    }

    @Override
    public void setData(Bundle data) {
        super.setData(data);
        // A null Bundle leaves all four fields unchanged. A key missing from a non-null Bundle
        // sets its field to null, because getString returns null in that case.
        if (data != null) {
            contactId = data.getString("p2p_key_contact_id");
            amount = data.getString("p2p_key_amount");
            accountId = data.getString("p2p_key_account_id");
            deliverySpeed = data.getString("p2p_key_delivery_speed");
        }
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
