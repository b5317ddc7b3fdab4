/*
 * Maps the transferDetail XML reply of a finished transfer: the balances of both accounts after
 * it, the payoff amount of the target, the fee, a message and the confirmation number. Every value
 * stays the text the reply carried, and nothing here parses or formats amounts. Every element is
 * optional, so callers must handle null for any element the reply omits.
 */
package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The result of a transfer: balances after it, fee and message.
 */
@Root(name = "transferDetail", strict = false)
public class TransferDetailDataContainer extends BaseDataContainer {

    /**
     * The balance of the source account. Its available balance is kept apart in the next field.
     */
    @Element(name = "fromAccountBalance", required = false)
    private String fromAccountBalance;

    @Element(name = "fromAccountAvailableBalance", required = false)
    private String fromAccountAvailableBalance;

    @Element(name = "toAccountBalance", required = false)
    private String toAccountBalance;

    /**
     * The XML name uses the short form toAcct, unlike toAccountBalance. The field can be renamed,
     * but the annotation text must stay as it is.
     */
    @Element(name = "toAcctPayOffAmount", required = false)
    private String toAcctPayOffAmount;

    /**
     * The fee as received text. It is not converted to a number here.
     */
    @Element(name = "transferFee", required = false)
    private String transferFee;

    @Element(name = "message", required = false)
    private String message;

    /**
     * Optional like the rest, so a reply without it leaves getConfirmationNumber null.
     */
    @Element(name = "confirmationNumber", required = false)
    private String confirmationNumber;

    public String getFromAccountBalance() {
        return fromAccountBalance;
    }

    public void setFromAccountBalance(String fromAccountBalance) {
        this.fromAccountBalance = fromAccountBalance;
    }

    public String getFromAccountAvailableBalance() {
        return fromAccountAvailableBalance;
    }

    public void setFromAccountAvailableBalance(String fromAccountAvailableBalance) {
        this.fromAccountAvailableBalance = fromAccountAvailableBalance;
    }

    public String getToAccountBalance() {
        return toAccountBalance;
    }

    public void setToAccountBalance(String toAccountBalance) {
        this.toAccountBalance = toAccountBalance;
    }

    public String getToAcctPayOffAmount() {
        return toAcctPayOffAmount;
    }

    public void setToAcctPayOffAmount(String toAcctPayOffAmount) {
        this.toAcctPayOffAmount = toAcctPayOffAmount;
    }

    public String getTransferFee() {
        return transferFee;
    }

    public void setTransferFee(String transferFee) {
        this.transferFee = transferFee;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }
}
