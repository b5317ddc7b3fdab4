/*
 * Maps one P2PPayment XML element onto fields, nesting a P2PMoney for both the amount and the fee.
 * Dates, memo and ids stay as raw strings, and the status is an enum. Every element is optional,
 * so any field may be null after parsing. It is the element type of the payments list in
 * P2PPaymentsDataContainer and the nested payment in P2PSendMoneyDataContainer.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A Pay People payment: recipient, amount, dates, status and memo.
 */
@Root(name = "P2PPayment", strict = false)
public class P2PPaymentDataContainer extends BaseDataContainer {

    @Element(name = "paymentId", required = false)
    private String paymentId;

    /**
     * contactId and contactName are copied into the payment as strings; no reference to a contact
     * object is held.
     */
    @Element(name = "contactId", required = false)
    private String contactId;

    @Element(name = "contactName", required = false)
    private String contactName;

    @Element(name = "tokenInfo", required = false)
    private String tokenInfo;

    /**
     * amount and fee are separate P2PMoney objects, each with its own amount text and currency
     * code. Nothing here adds them together.
     */
    @Element(name = "amount", required = false)
    private P2PMoney amount;

    @Element(name = "fee", required = false)
    private P2PMoney fee;

    /**
     * Dates are kept as the text received, with no parsing or time zone handling in this class.
     */
    @Element(name = "sendDate", required = false)
    private String sendDate;

    @Element(name = "deliveryDate", required = false)
    private String deliveryDate;

    /**
     * Parsed into P2PPaymentStatusEnum. An absent element leaves null, not PENDING.
     */
    @Element(name = "status", required = false)
    private P2PPaymentStatusEnum status;

    @Element(name = "memo", required = false)
    private String memo;

    @Element(name = "accountId", required = false)
    private String accountId;

    /** Set while the payment is held for out-of-band verification: the transaction it is verified under. */
    @Element(name = "trnxToken", required = false)
    private String trnxToken;

    /**
     * trnxToken has a getter and no setter, so only the XML parser, which writes the field
     * directly, sets it.
     */
    public String getTrnxToken() {
        return trnxToken;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(String tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public P2PMoney getAmount() {
        return amount;
    }

    public void setAmount(P2PMoney amount) {
        this.amount = amount;
    }

    public P2PMoney getFee() {
        return fee;
    }

    public void setFee(P2PMoney fee) {
        this.fee = fee;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public P2PPaymentStatusEnum getStatus() {
        return status;
    }

    public void setStatus(P2PPaymentStatusEnum status) {
        this.status = status;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
