/*
 * Carries the EBillEnrollmentData for enrolling a payee in e-bills, under the e-bill enrollment
 * request type.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Enrols a payee for e-bills.
 */
public class BillPayEBillEnrollmentRequestInfoObj extends BillPayBaseInfoObj {

    private EBillEnrollmentData eBillEnrollmentData;

    /**
     * setEnrollmentData and setEBillEnrollmentData write the same field, so either may be used and
     * the last call wins.
     */
    public void setEnrollmentData(EBillEnrollmentData enrollmentData) {
        this.eBillEnrollmentData = enrollmentData;
    }

    public BillPayEBillEnrollmentRequestInfoObj() {
        super(BaseRequestCreator.REQUEST_BILL_PAY_EBILL_ENROLLMENT);
    }

    public EBillEnrollmentData getEBillEnrollmentData() {
        return eBillEnrollmentData;
    }

    public void setEBillEnrollmentData(EBillEnrollmentData eBillEnrollmentData) {
        this.eBillEnrollmentData = eBillEnrollmentData;
    }
}
