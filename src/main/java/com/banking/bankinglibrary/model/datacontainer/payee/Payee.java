/*
 * Maps one payee XML element onto strings for ids, names, the account number and the last payment,
 * plus an e-bill status enum. Every element is optional, and the class holds no logic beyond
 * getters and setters.
 */
package com.banking.bankinglibrary.model.datacontainer.payee;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A bill pay payee with its last payment and e-bill state.
 */
@Root(name = "payee", strict = false)
public class Payee extends BaseDataContainer {

    @Element(name = "payeeId", required = false)
    private String payeeId;

    @Element(name = "payeeName", required = false)
    private String payeeName;

    @Element(name = "payeeNickName", required = false)
    private String payeeNickName;

    /**
     * The account number is kept as the full text received; no masking happens here.
     */
    @Element(name = "payeeAccNumber", required = false)
    private String payeeAccNumber;

    /**
     * The last payment amount and date stay as received text, and nothing here parses them.
     */
    @Element(name = "lastPaymentAmount", required = false)
    private String lastPaymentAmount;

    @Element(name = "lastPaymentDate", required = false)
    private String lastPaymentDate;

    /**
     * Parsed into EBillStatus from the element text. An absent element leaves null, which is none
     * of the three constants.
     */
    @Element(name = "eBillStatus", required = false)
    private EBillStatus eBillStatus;

    /**
     * There are only three states, so text that matches none of them cannot be held in this field.
     */
    public enum EBillStatus {
        ACTIVE, INACTIVE, PENDING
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

    public String getPayeeNickName() {
        return payeeNickName;
    }

    public void setPayeeNickName(String payeeNickName) {
        this.payeeNickName = payeeNickName;
    }

    public String getPayeeAccNumber() {
        return payeeAccNumber;
    }

    public void setPayeeAccNumber(String payeeAccNumber) {
        this.payeeAccNumber = payeeAccNumber;
    }

    public String getLastPaymentAmount() {
        return lastPaymentAmount;
    }

    public void setLastPaymentAmount(String lastPaymentAmount) {
        this.lastPaymentAmount = lastPaymentAmount;
    }

    public String getLastPaymentDate() {
        return lastPaymentDate;
    }

    public void setLastPaymentDate(String lastPaymentDate) {
        this.lastPaymentDate = lastPaymentDate;
    }

    public EBillStatus getEBillStatus() {
        return eBillStatus;
    }

    public void setEBillStatus(EBillStatus eBillStatus) {
        this.eBillStatus = eBillStatus;
    }
}
