/*
 * Fetches a single e-bill with method type 2, putting the bill id (not a payee id) into the
 * view-ebill URL and parsing the reply with ViewEBillParser.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayViewEBillInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.ViewEBillParser;

public class BillPayViewEBillRequest extends BillPayBaseRequest {

	public BillPayViewEBillRequest() {
		setMethodType(2);
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		return new ViewEBillParser();
	}

	@Override
	public String getURL() {
		// mBaseInfoObj must be a BillPayViewEBillInfoObj, or the cast throws.
		final BillPayViewEBillInfoObj infoObj = (BillPayViewEBillInfoObj) mBaseInfoObj;
		return mStrBaseUrl + Utils.getFormattedString(R.string.view_ebill_url, infoObj.getBillId());
	}

}
