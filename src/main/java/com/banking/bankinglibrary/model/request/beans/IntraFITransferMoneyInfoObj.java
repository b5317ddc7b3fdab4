/*
 * An intra-FI money transfer request mapped to XML under intraFITransfer. It carries the user, the
 * recipient, the amount and the source account. The same object serves both the booking and the
 * fee test, and which one it is follows from the request type.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Sends money to a member of the same FI.
 */
@Root(name = "intraFITransfer", strict = false)
public class IntraFITransferMoneyInfoObj extends BaseInfoObj {

    @Element(name = "userId", required = false)
    private String userId;

    @Element(name = "toRecipientId", required = false)
    private String toRecipientId;

    /**
     * Kept as a string, so the amount's format and precision are whatever the caller provides.
     */
    @Element(name = "amount", required = false)
    private String amount;

    @Element(name = "fromAccount", required = false)
    private String fromAccount;

    /** The fee test (1066) goes to the transfer's own address: it only prices the transfer, which 1064 books. */
    @Element(name = "feeTest", required = false)
    private boolean feeTest;

    public IntraFITransferMoneyInfoObj() {
        super(BaseRequestCreator.REQUEST_INTRA_FI_TRANSFER_MONEY);
    }

    /**
     * Overridden so feeTest stays tied to the request type; no setter for feeTest exists, so this
     * is the only way it changes.
     */
    @Override
    public void setRequestType(int requestType) {
        super.setRequestType(requestType);
        // Each call recomputes the flag. For example,
        // setRequestType(REQUEST_INTRA_FI_FEE_TEST_TRANSFER_MONEY) sets it true, and a later call
        // with REQUEST_INTRA_FI_TRANSFER_MONEY sets it false again.
        feeTest = requestType == BaseRequestCreator.REQUEST_INTRA_FI_FEE_TEST_TRANSFER_MONEY;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToRecipientId() {
        return toRecipientId;
    }

    public void setToRecipientId(String toRecipientId) {
        this.toRecipientId = toRecipientId;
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
}
