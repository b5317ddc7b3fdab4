/*
 * Maps one remoteDeposit element onto its id, date, status, two Money amounts, account labels,
 * channel, image flag, notes and reference, each optional and null or false when absent. It
 * implements Serializable, so Java serialization also writes the Date, enum and Money fields. That
 * succeeds only if Money is serializable too.
 */
package com.banking.bankinglibrary.model.datacontainer.RDC;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import com.banking.bankinglibrary.model.datacontainer.common.Money;

import java.io.Serializable;
import java.util.Date;

/**
 * A remote deposit: accounts, amounts, dates, status and whether images exist.
 */
@Root(name = "remoteDeposit", strict = false)
public class RemoteDepositTransaction implements Serializable {

    @Element(name = "id", required = false)
    private String id;

    /**
     * Simple XML converts the element text with its own Date transform, so the text must be in a
     * form that transform accepts or parsing fails.
     */
    @Element(name = "transactionDate", required = false)
    private Date transactionDate;

    /**
     * The text must match a RemoteDepositStatus constant name exactly, such as APPROVED, because
     * Simple XML converts it by enum name. Any other spelling or case makes that conversion fail,
     * and an absent element leaves null.
     */
    @Element(name = "status", required = false)
    private RemoteDepositStatus status;

    /**
     * submittedAmount and currentAmount are read independently and never compared, so either may
     * be null and they may differ.
     */
    @Element(name = "submittedAmount", required = false)
    private Money submittedAmount;

    @Element(name = "currentAmount", required = false)
    private Money currentAmount;

    @Element(name = "accountDescription", required = false)
    private String accountDescription;

    @Element(name = "displayAccountNumber", required = false)
    private String displayAccountNumber;

    @Element(name = "channelType", required = false)
    private String channelType;

    /**
     * Falls back to false when absent, the same as an explicit false, so a deposit whose answer
     * omits the flag is treated as having no image.
     */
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

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public RemoteDepositStatus getStatus() {
        return status;
    }

    public void setStatus(RemoteDepositStatus status) {
        this.status = status;
    }

    public Money getSubmittedAmount() {
        return submittedAmount;
    }

    public void setSubmittedAmount(Money submittedAmount) {
        this.submittedAmount = submittedAmount;
    }

    public Money getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(Money currentAmount) {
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

    /**
     * Reads hasImage. The "is" prefix added to that field name gives the getter name isHasImage,
     * which is the name callers use.
     */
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
