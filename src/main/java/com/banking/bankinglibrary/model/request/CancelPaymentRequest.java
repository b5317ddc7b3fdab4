/*
 * Cancels a scheduled payment with method type 3; the value from getPayment is formatted into the
 * cancel URL, this class adds no body override, and the reply goes to BillPayConditionalParser.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.CancelPaymentInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.BillPayConditionalParser;

public class CancelPaymentRequest extends BillPayBaseRequest {

	public CancelPaymentRequest() {
		setMethodType(3);
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		return new BillPayConditionalParser();
	}

	@Override
	public String getURL() {
		final CancelPaymentInfoObj infoObj = (CancelPaymentInfoObj) mBaseInfoObj;
		final String url = Utils.getFormattedString(R.string.cancel_payment_url, infoObj.getPayment());
		return mStrBaseUrl + url;
	}

}
