/*
 * Describes one money movement as a transfer XML element. It holds the amount, the source and
 * target accounts with their FI customer ids, the user, the memo, the transfer and payment option
 * types, and a retail TIN flag. The caller picks the request code in the constructor, so the same
 * body serves more than one transfer request. Each String element is optional and is dropped while
 * null, but the boolean flag is always written.
 */
package com.banking.bankinglibrary.model.request.beans;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Moves money between accounts (the request code tells transfer, fee test or overpayment test).
 */
@Root(name = "transfer", strict = false)
public class TransferMoneyInfoObj extends BaseInfoObj {

    /**
     * The amount is a String taken as given, and no number parsing or sign check happens here.
     */
    @Element(name = "amount", required = false)
    private String amount;

    @Element(name = "fromAccount", required = false)
    private String fromAccount;

    @Element(name = "toAccount", required = false)
    private String toAccount;

    /**
     * The source and target each have their own FI customer id, set independently of the account
     * ids.
     */
    @Element(name = "fromFICustomerId", required = false)
    private String fromFICustomerId;

    @Element(name = "toFICustomerId", required = false)
    private String toFICustomerId;

    @Element(name = "userId", required = false)
    private String userId;

    @Element(name = "transferMemo", required = false)
    private String transferMemo;

    @Element(name = "transferType", required = false)
    private String transferType;

    @Element(name = "paymentOptionType", required = false)
    private String paymentOptionType;

    /**
     * A primitive, so it defaults to false and appears in the XML as false when never set.
     */
    @Element(name = "isRetailTinSelected", required = false)
    private boolean isRetailTinSelected;

    /**
     * There is no no-argument constructor, so building one always requires a request code.
     */
    public TransferMoneyInfoObj(int requestType) {
        super(requestType);
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public String getFromFICustomerId() {
        return fromFICustomerId;
    }

    public void setFromFICustomerId(String fromFICustomerId) {
        this.fromFICustomerId = fromFICustomerId;
    }

    public String getToFICustomerId() {
        return toFICustomerId;
    }

    public void setToFICustomerId(String toFICustomerId) {
        this.toFICustomerId = toFICustomerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTransferMemo() {
        return transferMemo;
    }

    public void setTransferMemo(String transferMemo) {
        this.transferMemo = transferMemo;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public String getPaymentOptionType() {
        return paymentOptionType;
    }

    public void setPaymentOptionType(String paymentOptionType) {
        this.paymentOptionType = paymentOptionType;
    }

    public boolean getIsRetailTinSelected() {
        return isRetailTinSelected;
    }

    public void setIsRetailTinSelected(boolean isRetailTinSelected) {
        this.isRetailTinSelected = isRetailTinSelected;
    }
}
