/*
 * A REQUEST_RECEIPTS_LOG_RECEIPT_ID request whose one input, the receipt id, is given in the
 * constructor.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Logs a receipt id.
 */
public class LogReceiptIdInfoObj extends BaseInfoObj {

    private String receiptId;

    public LogReceiptIdInfoObj(String receiptId) {
        super(BaseRequestCreator.REQUEST_RECEIPTS_LOG_RECEIPT_ID);
        this.receiptId = receiptId;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }
}
