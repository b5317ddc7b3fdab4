/*
 * Carries a payee id with two codes the caller chooses: the request type, and a separate request
 * method type. Keeping both here lets one bean serve different operations on the same payee.
 */
package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads or deletes a payee.
 */
public class BillPayPayeeInfoObj extends BillPayBaseInfoObj {

    private int requestMethodType;

    private String payeeId;

    public BillPayPayeeInfoObj(int requestType, int requestMethodType, String payeeId) {
        super(requestType);
        this.requestMethodType = requestMethodType;
        this.payeeId = payeeId;
    }

    public int getRequestMethodType() {
        return requestMethodType;
    }

    public void setRequestMethodType(int requestMethodType) {
        this.requestMethodType = requestMethodType;
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }
}
