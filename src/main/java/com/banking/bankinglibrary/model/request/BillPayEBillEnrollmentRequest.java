/*
 * Enrolls in e-bills by POSTing the enrollment data from a BillPayEBillEnrollmentRequestInfoObj,
 * serialized to XML, to a fixed path; EBillEnrollmentHandler handles the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import app.response.BaseResponseHandler;
import app.response.EBillEnrollmentHandler;
import com.banking.bankinglibrary.model.request.beans.BillPayEBillEnrollmentRequestInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class BillPayEBillEnrollmentRequest extends BillPayBaseRequest {

	
    public BillPayEBillEnrollmentRequest() {
        setMethodType(REQUEST_METHOD_POST);
    }

    @Override
    public String getRequestBody() throws Exception {
        return serialize(((BillPayEBillEnrollmentRequestInfoObj) mBaseInfoObj).getEBillEnrollmentData());
    }

    @Override
    public BaseResponseHandler getResponseHandler(String response) {
        return new EBillEnrollmentHandler();
    }

    @Override
    public String getURL() {
		// The path is a plain resource with no ids filled in, so every enrollment goes to the same
		// URL and the target is named only in the body.
		String strurl = mStrBaseUrl 
				+ Utils.getStringResource(R.string.bill_pay_ebill_enrollment_url);		
        return strurl;
    }
}
