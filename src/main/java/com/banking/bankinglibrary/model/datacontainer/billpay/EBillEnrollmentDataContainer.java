/*
 * Maps the eBillEnrollmentResponse XML reply, which wraps the enrolment form of one payee in an
 * eBillEnrollmentData element. A reply without that element leaves the getter null, and unmapped
 * elements are skipped.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The e-bill enrolment form of a payee.
 */
@Root(name = "eBillEnrollmentResponse", strict = false)
public class EBillEnrollmentDataContainer extends BaseDataContainer {

    @Element(name = "eBillEnrollmentData", required = false)
    private EBillEnrollmentData eBillEnrollmentData;

    public EBillEnrollmentData getEBillEnrollmentData() {
        return eBillEnrollmentData;
    }

    public void setEBillEnrollmentData(EBillEnrollmentData eBillEnrollmentData) {
        this.eBillEnrollmentData = eBillEnrollmentData;
    }
}
