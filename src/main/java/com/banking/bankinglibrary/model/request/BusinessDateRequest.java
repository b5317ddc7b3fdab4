/*
 * Requests the bill-pay business date with method type 1, sending the serialized
 * BusinessDateInfoObj as the body to a fixed path and parsing the reply with BusinessDateParser.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BusinessDateInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.BusinessDateParser;

public class BusinessDateRequest extends BillPayBaseRequest {

	/**
	 * Resolved once at class initialization and shared by all instances.
	 */
	private static final String sBusinessDateUrl = Utils.getStringResource(R.string.billpay_business_date);

	public BusinessDateRequest() {
		setMethodType(1);
	}

	@Override
	public String getRequestBody() throws Exception {
		return serialize((BusinessDateInfoObj) mBaseInfoObj);
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		return new BusinessDateParser();
	}

	@Override
	public String getURL() {
		return mStrBaseUrl + sBusinessDateUrl;
	}
}
