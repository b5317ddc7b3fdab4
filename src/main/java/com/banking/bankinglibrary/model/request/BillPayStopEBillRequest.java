/*
 * Stops e-bills for a payee: method type 3, no body override, the payee id formatted into the
 * stop-ebill path, and a StopEBillHandler for the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayStopEBillInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.StopEBillHandler;

public class BillPayStopEBillRequest extends BillPayBaseRequest {
	public BillPayStopEBillRequest() {
		setMethodType(3);
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		return new StopEBillHandler();
	}

	@Override
	public String getURL() {
		// Throws ClassCastException unless mBaseInfoObj is a BillPayStopEBillInfoObj.
		final BillPayStopEBillInfoObj billPayStopEBillInfoObj = (BillPayStopEBillInfoObj) mBaseInfoObj;
		return mStrBaseUrl + Utils.getFormattedString(R.string.stop_ebill_url, billPayStopEBillInfoObj.getPayeeId());
	}
}
