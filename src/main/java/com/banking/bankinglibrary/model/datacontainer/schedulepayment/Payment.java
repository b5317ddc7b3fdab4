/*
 * Maps one payment XML element onto a flat set of strings plus a nested Address, covering payee,
 * funding account, amount, dates, identifiers, status and revision. Every element is optional, so
 * any field may be null after parsing. Because the class is Serializable, a Payment whose address
 * is set can be written only if Address is serializable too. Fields of BaseDataContainer are
 * written only if that class is itself serializable.
 */
package com.banking.bankinglibrary.model.datacontainer.schedulepayment;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Address;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A bill payment: payee, funding account, amount, dates and its state.
 */
@Root(name = "payment", strict = false)
public class Payment extends BaseDataContainer implements Serializable {

    /**
     * paymentId, billId and payeeId are separate identifiers kept as strings; nothing here checks
     * that they agree.
     */
    @Element(name = "paymentId", required = false)
    private String paymentId;

    @Element(name = "billId", required = false)
    private String billId;

    @Element(name = "payeeId", required = false)
    private String payeeId;

    @Element(name = "payeeName", required = false)
    private String payeeName;

    @Element(name = "payeeAccountNumber", required = false)
    private String payeeAccountNumber;

    /**
     * fundingAccountId and accountNickName come as separate elements, so the nickname is not
     * looked up from the id here.
     */
    @Element(name = "fundingAccountId", required = false)
    private String fundingAccountId;

    @Element(name = "accountNickName", required = false)
    private String accountNickName;

    /**
     * The amount is text as received, so any sum or comparison needs it parsed first.
     */
    @Element(name = "amount", required = false)
    private String amount;

    /**
     * paymentDate and expectedDeliveryDate are both raw strings, and no ordering between them is
     * checked here.
     */
    @Element(name = "paymentDate", required = false)
    private String paymentDate;

    @Element(name = "expectedDeliveryDate", required = false)
    private String expectedDeliveryDate;

    @Element(name = "memo", required = false)
    private String memo;

    /**
     * memo and note are two distinct elements, each kept on its own.
     */
    @Element(name = "note", required = false)
    private String note;

    /**
     * checkNumber and confirmationNumber are strings, so leading zeros survive.
     */
    @Element(name = "checkNumber", required = false)
    private String checkNumber;

    @Element(name = "confirmationNumber", required = false)
    private String confirmationNumber;

    /**
     * paymentStatus is a free string, not an enum, so unknown states are kept as they come.
     */
    @Element(name = "paymentStatus", required = false)
    private String paymentStatus;

    /**
     * revision is stored and returned unchanged; nothing in this class reads or increments it.
     */
    @Element(name = "revision", required = false)
    private String revision;

    /**
     * The address is a nested object and is null when the element is absent, so callers must check
     * it before reading its parts.
     */
    @Element(name = "address", required = false)
    private Address address;

    /** How the payment is delivered: a BillPayType.PaymentDeliveryMethod name, e.g. "STANDARD_ELECTRONIC" or "OVERNIGHT_CHECK". */
    @Element(name = "deliveryMethod", required = false)
    private String deliveryMethod;

    /**
     * deliveryMethod has a getter but no setter, so only the XML parser, writing the field
     * directly, fills it.
     */
    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getPayeeAccountNumber() {
        return payeeAccountNumber;
    }

    public void setPayeeAccountNumber(String payeeAccountNumber) {
        this.payeeAccountNumber = payeeAccountNumber;
    }

    public String getFundingAccountId() {
        return fundingAccountId;
    }

    public void setFundingAccountId(String fundingAccountId) {
        this.fundingAccountId = fundingAccountId;
    }

    public String getAccountNickName() {
        return accountNickName;
    }

    public void setAccountNickName(String accountNickName) {
        this.accountNickName = accountNickName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getExpectedDeliveryDate() {
        return expectedDeliveryDate;
    }

    public void setExpectedDeliveryDate(String expectedDeliveryDate) {
        this.expectedDeliveryDate = expectedDeliveryDate;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
