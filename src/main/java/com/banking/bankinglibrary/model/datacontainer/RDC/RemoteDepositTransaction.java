package com.banking.bankinglibrary.model.datacontainer.RDC;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * A remote deposit: accounts, amounts, dates, status and whether images exist.
 */
@Root(name = "remoteDeposit", strict = false)
public class RemoteDepositTransaction implements Serializable {

    @Element(name = "id", required = false)
    private String id;

    @Element(name = "transactionDate", required = false)
    private String transactionDate;

    @Element(name = "status", required = false)
    private RemoteDepositStatus status;

    @Element(name = "submittedAmount", required = false)
    private String submittedAmount;

    @Element(name = "currentAmount", required = false)
    private String currentAmount;

    @Element(name = "accountDescription", required = false)
    private String accountDescription;

    @Element(name = "displayAccountNumber", required = false)
    private String displayAccountNumber;

    @Element(name = "channelType", required = false)
    private String channelType;

    @Element(name = "hasImage", required = false)
    private boolean hasImage;

    @Element(name = "notes", required = false)
    private String notes;

    @Element(name = "reference", required = false)
    private String reference;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public RemoteDepositStatus getStatus() {
        return status;
    }

    public void setStatus(RemoteDepositStatus status) {
        this.status = status;
    }

    public String getSubmittedAmount() {
        return submittedAmount;
    }

    public void setSubmittedAmount(String submittedAmount) {
        this.submittedAmount = submittedAmount;
    }

    public String getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(String currentAmount) {
        this.currentAmount = currentAmount;
    }

    public String getAccountDescription() {
        return accountDescription;
    }

    public void setAccountDescription(String accountDescription) {
        this.accountDescription = accountDescription;
    }

    public String getDisplayAccountNumber() {
        return displayAccountNumber;
    }

    public void setDisplayAccountNumber(String displayAccountNumber) {
        this.displayAccountNumber = displayAccountNumber;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
