/*
 * Fetches one payee: the payee id is formatted into the URL path and the response goes to a
 * BillPayPayeeHandler.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayPayeeInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BillPayPayeeHandler;
import app.response.BaseResponseHandler;

public class BillPayPayeeRequest extends BillPayBaseRequest {

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		return new BillPayPayeeHandler();
	}

	@Override
	public String getURL() {
		final BillPayPayeeInfoObj infoObj = (BillPayPayeeInfoObj) mBaseInfoObj;
		// The method type comes from the info object and is set only here, so getURL must run
		// before anything reads the method type.
		setMethodType(infoObj.getRequestMethodType());
		return mStrBaseUrl + Utils.getFormattedString(R.string.bill_pay_payee_url, infoObj.getPayeeId());
	}

}
