package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;

/**
 * Enrols a payee for e-bills.
 */
public class BillPayEBillEnrollmentRequestInfoObj extends BillPayBaseInfoObj {

    private EBillEnrollmentData eBillEnrollmentData;

    public void setEnrollmentData(EBillEnrollmentData enrollmentData) {
        this.eBillEnrollmentData = enrollmentData;
    }

    public BillPayEBillEnrollmentRequestInfoObj() {
        super(1077);
    }

    public EBillEnrollmentData getEBillEnrollmentData() {
        return eBillEnrollmentData;
    }

    public void setEBillEnrollmentData(EBillEnrollmentData eBillEnrollmentData) {
        this.eBillEnrollmentData = eBillEnrollmentData;
    }
}
