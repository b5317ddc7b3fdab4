/*
 * Edits a scheduled bill payment with method type 4: the payment held in the PaymentInfoObj is
 * serialized as the body and sent to a fixed path, and the reply is parsed as a schedule
 * confirmation.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.PaymentInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.SchedulePaymentConfirmationHandler;

public class EditPaymentRequest extends BillPayBaseRequest {

	/**
	 * Resolved once at class initialization.
	 */
	private static final String PAYMENT_URL = Utils.getStringResource(R.string.scheduled_bill_payment_url);

	public EditPaymentRequest() {
		setMethodType(4);
	}

	@Override
	public String getRequestBody() throws Exception {
		return serialize(((PaymentInfoObj) mBaseInfoObj).getPayment());
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		return new SchedulePaymentConfirmationHandler();
	}

	@Override
	public String getURL() {
		return mStrBaseUrl + PAYMENT_URL;
	}
}
