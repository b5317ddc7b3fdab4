/*
 * Loads the payment rules for one payee with method type 2; the payee id both fills the URL
 * template and is handed to the handler, so mBaseInfoObj must be a BillPayPaymentRulesInfoObj
 * before either getURL or getResponseHandler is called.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayPaymentRulesInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.PaymentRulesHandler;

public class BillPayPaymentRulesRequest extends BillPayBaseRequest {

	public BillPayPaymentRulesRequest() {
		setMethodType(2);
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		final BillPayPaymentRulesInfoObj billPayPaymentRulesInfoObj = (BillPayPaymentRulesInfoObj) mBaseInfoObj;
		return new PaymentRulesHandler(billPayPaymentRulesInfoObj.getPayeeId());
	}

	@Override
	public String getURL() {
		final BillPayPaymentRulesInfoObj billPayPaymentRulesInfoObj = (BillPayPaymentRulesInfoObj) mBaseInfoObj;
		// The submit-rule request formats this same template.
		return mStrBaseUrl + Utils.getFormattedString(R.string.payments_rules_url, billPayPaymentRulesInfoObj.getPayeeId());
	}

}
