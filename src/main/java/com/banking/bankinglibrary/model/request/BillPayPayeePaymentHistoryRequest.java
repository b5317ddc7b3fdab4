/*
 * Requests the payment history for one payee: the info object itself becomes the serialized body,
 * the URL is a fixed path on the base URL, and the handler receives the payee id so parsed results
 * can be tied to that payee.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayPayeePaymentHistoryInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.PayeeHistoryHandler;

public class BillPayPayeePaymentHistoryRequest extends BillPayBaseRequest {

	/**
	 * Looked up once at class initialization and shared by every instance.
	 */
	private static final String PAYMENT_URL = Utils.getStringResource(R.string.get_scheduled_bill_url);

	public BillPayPayeePaymentHistoryRequest() {
		setMethodType(1);
	}

	@Override
	public String getRequestBody() throws Exception {
		return serialize((BillPayPayeePaymentHistoryInfoObj) mBaseInfoObj);
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		final BillPayPayeePaymentHistoryInfoObj billPayPayeePaymentHistoryInfoObj = (BillPayPayeePaymentHistoryInfoObj) mBaseInfoObj;
		return new PayeeHistoryHandler(billPayPayeePaymentHistoryInfoObj.getPayeeId());
	}

	@Override
	public String getURL() {
		return mStrBaseUrl + PAYMENT_URL;
	}

}
