package com.banking.bankinglibrary.model.request.beans;

/**
 * Logs a receipt id.
 */
public class LogReceiptIdInfoObj extends BaseInfoObj {

    private String receiptId;

    public LogReceiptIdInfoObj(String receiptId) {
        super(1099);
        this.receiptId = receiptId;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }
}
